/*
 * Lists connect types as status-styled buttons and, on a click, opens a popup with that type's
 * terms. The terms do not come from the ConnectType objects. loadData reads the JSON string kept
 * by SessionManager, finds the connect entry and then the type entry by id, and builds Term
 * objects from that type's "terms" array. The terms go into the shared termList, which is cleared
 * on each click, and setup_rv hands that list to a TermAdapter on the popup's RecyclerView.
 */
package com.evtania.connect.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.connect.R;
import com.evtania.connect.model.Connect;
import com.evtania.connect.model.ConnectType;
import com.evtania.connect.model.Term;
import com.evtania.connect.requires.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectTypeAdapter extends RecyclerView.Adapter<ConnectTypeAdapter.ConnectTypeHolder>{

    private List<ConnectType> connectTypeList;
    private Context context;
    /**
     * Shared by every click: it is cleared before each load and passed by reference to the
     * TermAdapter, so it holds only the terms of the last type clicked.
     */
    private List<Term> termList = new ArrayList<>();
    /**
     * One dialog per adapter, built in the constructor. Each click sets its content view again, so
     * the popup starts from a fresh layout.
     */
    private Dialog terms;
    /**
     * Taken from the popup on each click. setup_rv depends on it, so it must be assigned before
     * loadData runs.
     */
    RecyclerView recycle_view;

    public ConnectTypeAdapter(Context context, List<ConnectType> connectTypeList) {
        this.context = context;
        this.connectTypeList = connectTypeList;
        terms = new Dialog(context);
    }

    @NonNull
    @Override
    public ConnectTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_connect, parent, false);
        return new ConnectTypeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ConnectTypeHolder holder, int position) {

        final ConnectType connectType = connectTypeList.get(position);
        holder.btn.setText(connectType.getTitle());

        // Same status styling as the connect list: status 0 disables the button and shows "soon",
        // and any other status restores the enabled look on reused rows.
        if (connectType.getStatus() == 0) {
            holder.btn.setBackgroundResource(R.drawable.ic_button_disabled);
            holder.btn.setTextColor(context.getResources().getColor(R.color.smooth_white));
            holder.btn.setEnabled(false);
            holder.soon.setVisibility(View.VISIBLE);
        } else {
            holder.btn.setBackgroundResource(R.drawable.ic_button);
            holder.btn.setTextColor(context.getResources().getColor(R.color.button_text));
            holder.btn.setEnabled(true);
            holder.soon.setVisibility(View.GONE);
        }

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termList.clear();
                terms.setContentView(R.layout.popup_terms);
                terms.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                terms.setCancelable(true);
                recycle_view = terms.findViewById(R.id.recyclerView_pop_terms);
                terms.show();
                // The connect id is needed as well as the type id because the stored JSON nests
                // types under their connect.
                loadData(connectType.getId(), connectType.getConnect_id());
            }
        });
    }

    private void loadData(int connect_type_id, int connect_id) {

        SessionManager sessionManager = new SessionManager(context);
        // Expected to hold an object with a "data" array of connects. Each connect has a
        // "connectType" array, and each of its entries holds a "terms" array.
        String connect_storage = sessionManager.getData();

        try {
            JSONObject json = new JSONObject(connect_storage);
            JSONArray data = json.getJSONArray("data");

            // fetching indexes
            int i_connect_id = getConnectIndex(data, connect_id);
            // Both lookups fall back to index 0, so an unknown id reads the first connect or the
            // first type instead of failing.
            JSONObject connect = data.getJSONObject(i_connect_id);
            JSONArray connect_type = connect.getJSONArray("connectType");

            int i_connect_type_id = getConnectTypeIndex(connect_type, connect_type_id);
            JSONObject jsonObject_con_type = connect_type.getJSONObject(i_connect_type_id);
            JSONArray term_js = jsonObject_con_type.getJSONArray("terms");
            for (int i = 0; i < term_js.length(); i++) {

                JSONObject term_js_e = term_js.getJSONObject(i);

                Term term = new Term(
                        term_js_e.getInt("id"),
                        term_js_e.getString("title"),
                        term_js_e.getString("created_at"),
                        term_js_e.getString("updated_at"),
                        term_js_e.getInt("connect_type_id"),
                        term_js_e.getInt("status"),
                        term_js_e.getJSONArray("units").toString());

                // avoid getting terms with status = 2.
                if(term.getStatus() != 2){
                    termList.add(term);
                }
            }

            // Not reached if a JSONException is thrown above, so a malformed entry leaves the
            // popup shown with no list.
            setup_rv();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setup_rv(){
        TermAdapter adapter = new TermAdapter(termList, context);
        recycle_view.setHasFixedSize(true);
        recycle_view.setLayoutManager(new LinearLayoutManager(context));
        recycle_view.setItemAnimator(new DefaultItemAnimator());
        recycle_view.setAdapter(adapter);
    }


    private int getConnectTypeIndex(JSONArray connect_type, int connect_type_id) {

        // Also the result when no id matches or parsing fails, so a caller cannot tell a miss from
        // the first entry.
        int pos = 0;

        try {
            for (int i = 0; i < connect_type.length(); i++) {
                JSONObject ct = connect_type.getJSONObject(i);
                // Each entry is parsed in full only to read its id. An entry missing any of these
                // keys throws before a match, which ends the search with pos still 0.
                ConnectType connectType = new ConnectType(
                        ct.getInt("id"),
                        ct.getString("title"),
                        ct.getString("created_at"),
                        ct.getString("updated_at"),
                        ct.getInt("connect_id"),
                        ct.getInt("status")
                );

                // Example: entries with ids 4, 7 and 9 and connect_type_id 9 give 2, while
                // connect_type_id 5 gives 0.
                if (connectType.getId() == connect_type_id) {
                    pos = i;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pos;
    }

    private int getConnectIndex(JSONArray connect, int connect_id) {
        int pos = 0;

        try {
            for (int i = 0; i < connect.length(); i++) {
                JSONObject con = connect.getJSONObject(i);
                // Same search over the top-level connects: all five fields must be present, and a
                // miss or a parse error returns 0, the first connect.
                Connect connect1 = new Connect(
                        con.getInt("id"),
                        con.getString("title"),
                        con.getString("created_at"),
                        con.getString("updated_at"),
                        con.getInt("status")
                );

                if (connect1.getId() == connect_id) {
                    pos = i;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pos;
    }

    @Override
    public int getItemCount() {
        return connectTypeList.size();
    }

    public class ConnectTypeHolder extends RecyclerView.ViewHolder {

        Button btn;
        TextView soon;

        public ConnectTypeHolder(@NonNull View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn);
            soon = itemView.findViewById(R.id.soon);
        }
    }
}
