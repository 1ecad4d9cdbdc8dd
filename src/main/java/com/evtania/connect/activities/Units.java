/*
 * Shows the units of one term. onCreate wires the back button to onBackPressed, then loadUnits
 * parses the "units" extra into Unit objects. Each unit keeps its own "contents" array as
 * re-serialised text; units with status 2 are dropped before a UnitAdapter is attached. The layout
 * must provide both recyclerView and back_btn, since both are looked up before use.
 */
package com.evtania.connect.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.connect.R;
import com.evtania.connect.adapters.UnitAdapter;
import com.evtania.connect.model.Unit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the units of one term, passed by TermAdapter as the "units" extra (JSON text).
 */
public class Units extends AppCompatActivity {

    RecyclerView recycle_view;
    ImageButton back_btn;

    private List<Unit> unitList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coonect_type);

        recycle_view = findViewById(R.id.recyclerView);
        back_btn = findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadUnits();
    }

    /**
     * Each unit keeps its "contents" array as JSON text for the Contents screen.
     */
    private void loadUnits(){
        try {
            // If any unit lacks id, title, created_at, updated_at, term_id, status or a contents
            // array, JSONException ends the loop before setup_recycler_view, and the list stays
            // blank.
            JSONArray unitArray = new JSONArray(getIntent().getStringExtra("units"));
            for (int i=0;i<unitArray.length();i++){
                JSONObject u = unitArray.getJSONObject(i);
                Unit unit = new Unit(
                        u.getInt("id"),
                        u.getString("title"),
                        u.getString("created_at"),
                        u.getString("updated_at"),
                        u.getInt("term_id"),
                        u.getInt("status"),
                        u.getJSONArray("contents").toString()
                );
                //to remove disabled items
                if (unit.getStatus() != 2)
                    unitList.add(unit);
            }
            // Reached only when every unit parsed, so the adapter is never set on a partial list.
            setup_recycler_view();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setup_recycler_view(){
        recycle_view.setHasFixedSize(true);
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        recycle_view.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the filtered list, so position 1 here is the second kept unit, not
        // the second entry of the extra.
        recycle_view.setAdapter(new UnitAdapter(unitList, Units.this));
    }
}
