/*
 * Shows a list of Connect items as one button per row, using the row_connect layout with a "soon"
 * label. Binding styles each row by the item's status, and a click on an enabled row opens the
 * ConnectType screen with the item's id passed as the "connect_id" extra.
 */
package com.evtania.connect.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.connect.R;
import com.evtania.connect.activities.ConnectType;
import com.evtania.connect.model.Connect;

import java.util.List;

public class ConnectAdapter extends RecyclerView.Adapter<ConnectAdapter.ConnectViewHolder> {

    /**
     * The list is held, not copied, so changes the caller makes to it reach the rows only after
     * the adapter is told of them.
     */
    private List<Connect> connectList;
    /**
     * Used to look up the row colors and to start the ConnectType activity.
     */
    Context context;


    public ConnectAdapter(List<Connect> connectList, Context context) {
        this.connectList = connectList;
        this.context = context;
    }

    @NonNull
    @Override
    public ConnectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_connect, parent, false);
        return new ConnectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ConnectViewHolder holder, int position) {

        final Connect connect = connectList.get(position);
        holder.btn.setText(connect.getTitle());

        // Status 0 marks an item as not yet available. Its row gets the disabled background and
        // white text, stops taking clicks, and shows the "soon" label. Other rows get the enabled
        // look back, since a row's view may be reused from a disabled item.
        if (connect.getStatus() == 0) {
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

        // A new listener is set on each bind so that a recycled row opens the item now bound to
        // it. Status 0 buttons were disabled above, so those rows never reach this listener.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConnectType.class);
                intent.putExtra("connect_id", connect.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return connectList.size();
    }

    public class ConnectViewHolder extends RecyclerView.ViewHolder {

        Button btn;
        TextView soon;

        /**
         * Both views are looked up once here and reused on every later bind of this row.
         */
        public ConnectViewHolder(@NonNull View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn);
            soon = itemView.findViewById(R.id.soon);
        }
    }
}
