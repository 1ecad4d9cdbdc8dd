/*
 * Lists the types of one connect, chosen by the connect_id extra, from the JSON stored through
 * SessionManager as MainActivity saves it. onCreate reads the id and wires back to onBackPressed.
 * loadConnect then finds the matching entry through getConnectIndex, keeps its types whose status
 * is not 2, and hands them to a ConnectTypeAdapter in setup_recycler_view. Nothing is fetched from
 * the network here.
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
import com.evtania.connect.adapters.ConnectTypeAdapter;
import com.evtania.connect.model.Connect;
import com.evtania.connect.requires.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectType extends AppCompatActivity {

    RecyclerView recycle_view;
    ImageButton back_btn;
    /**
     * Defaults to 0 when the intent has no connect_id; an id that matches no entry shows the first
     * entry's types, because of getConnectIndex's fallback.
     */
    private int connect_id ;

    private List<com.evtania.connect.model.ConnectType> connectTypeList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coonect_type);

        connect_id = getIntent().getIntExtra("connect_id",0);


        recycle_view = findViewById(R.id.recyclerView);
        back_btn = findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        loadConnect();

    }

    private void loadConnect(){
        SessionManager sessionManager = new SessionManager(ConnectType.this);
        String data = sessionManager.getData();
        try {
            // Expected shape: an object whose data array holds connects, each with a connectType
            // array of objects carrying id, title, timestamps, connect_id and status. A missing
            // key throws JSONException, which skips setup_recycler_view, so no adapter is
            // attached.
            JSONObject jsonAll = new JSONObject(data);
            JSONArray jsonArray = jsonAll.getJSONArray("data");
            int i = getConnectIndex(jsonArray);
            JSONArray connectTypeArray = jsonArray.getJSONObject(i).getJSONArray("connectType");
            // Types are added in array order; for example, statuses 1, 2, 1 give two rows, the
            // first and the third.
            for (int index=0;index<connectTypeArray.length();index++){
                JSONObject c = connectTypeArray.getJSONObject(index);

                com.evtania.connect.model.ConnectType connectType = new com.evtania.connect.model.ConnectType(
                        c.getInt("id"),
                        c.getString("title"),
                        c.getString("created_at"),
                        c.getString("updated_at"),
                        c.getInt("connect_id"),
                        c.getInt("status")
                );
                //to remove disabled items
                if (connectType.getStatus() != 2)
                    connectTypeList.add(connectType);
            }
            setup_recycler_view();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the position of the first entry whose id equals connect_id; for example, ids 4, 7, 9
     * with connect_id 7 give 1. It returns 0 when nothing matches or when an entry lacks a key, so
     * the caller then reads the first connect.
     */
    private int getConnectIndex(JSONArray jsonArray){
        try {
            for (int i=0;i<jsonArray.length();i++){
                JSONObject c = jsonArray.getJSONObject(i);
                Connect connect = new Connect(
                        c.getInt("id"),
                        c.getString("title"),
                        c.getString("created_at"),
                        c.getString("updated_at"),
                        c.getInt("status")
                );
                if (connect.getId() == connect_id)
                    return i;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    private void setup_recycler_view(){
        ConnectTypeAdapter recycler_adapter = new ConnectTypeAdapter(ConnectType.this, connectTypeList);


        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout of itself.
        recycle_view.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycle_view.setLayoutManager(mLayoutManager);
        recycle_view.setItemAnimator(new DefaultItemAnimator());
        recycle_view.setAdapter(recycler_adapter);
    }


}
