/*
 * Builds the home list from the reply that SessionManager cached. onCreate sets the layout and
 * finds the RecyclerView; only after that does it call loadConnects, because setup_recycler_view
 * uses that view. loadConnects parses the "data" array into Connect objects, drops those with
 * status 2, and only then attaches a ConnectAdapter over what is left.
 */
package com.evtania.connect.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.connect.R;
import com.evtania.connect.adapters.ConnectAdapter;
import com.evtania.connect.model.Connect;
import com.evtania.connect.requires.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: lists the connects of the data cached by the splash screen.
 */
public class Connects extends AppCompatActivity {

    RecyclerView recycle_view;

    /**
     * Only ever appended to. Nothing clears it, so each loadConnects call adds to what is already
     * there.
     */
    private List<Connect> connectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connects);

        recycle_view = findViewById(R.id.recyclerView);

        loadConnects();
    }

    /**
     * Expects {"data":[{...}]}. A malformed cache leaves the list empty and the adapter unset.
     */
    private void loadConnects(){
        SessionManager sessionManager = new SessionManager(Connects.this);
        try {
            // A missing key or a non-object entry throws JSONException. That ends the loop before
            // setup_recycler_view, so entries already added are never shown.
            JSONArray jsonArray = new JSONObject(sessionManager.getData()).getJSONArray("data");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject c = jsonArray.getJSONObject(i);
                // For example, statuses 1, 2, 0 keep the first and third entries, in their
                // original order.
                Connect connect = new Connect(
                        c.getInt("id"),
                        c.getString("title"),
                        c.getString("created_at"),
                        c.getString("updated_at"),
                        c.getInt("status")
                );
                //to remove disabled items
                if (connect.getStatus() != 2)
                    connectList.add(connect);
            }
            setup_recycler_view();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setup_recycler_view(){
        recycle_view.setHasFixedSize(true);
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        recycle_view.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the filtered list, so a row's position need not match the entry's index
        // in "data".
        recycle_view.setAdapter(new ConnectAdapter(connectList, Connects.this));
    }
}
