/*
 * Shows units as status-styled buttons in the row_connect layout. A click on an enabled unit
 * checks the static Helpers.isConnected flag. If the flag is set, the click stores the unit's
 * content JSON in Helpers.JSON_TEMP and opens the Contents activity with the unit's title.
 * Otherwise it shows an error popup whose retry button starts MainActivity.
 */
package com.evtania.connect.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.connect.MainActivity;
import com.evtania.connect.R;
import com.evtania.connect.activities.Contents;
import com.evtania.connect.model.Unit;
import com.evtania.connect.requires.Helpers;

import java.util.List;

public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitHolder>{

    private List<Unit> unitList;
    Context context;


    public UnitAdapter(List<Unit> unitList, Context context) {
        this.unitList = unitList;
        this.context = context;
    }

    @NonNull
    @Override
    public UnitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_connect, parent, false);
        return new UnitHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UnitHolder holder, int position) {

        final Unit unit = unitList.get(position);
        // Status 0 rows are disabled and show the "soon" label. Other rows get the enabled look
        // back, since a recycled row may carry the disabled one.
        if (unit.getStatus() == 0) {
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

        holder.btn.setText(unit.getTitle());
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, not at bind time, so it reflects the state when
                // the user taps.
                if(Helpers.isConnected) {
                    // The content travels in a static field rather than the intent, so it must be
                    // set before startActivity, and each later click overwrites it.
                    Helpers.JSON_TEMP = unit.getContent_json();
                    Intent intent = new Intent(context, Contents.class);
                    intent.putExtra("title", unit.getTitle());
                    context.startActivity(intent);
                }else {
                    showErrorDialog();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return unitList.size();
    }

    private void showErrorDialog() {
        // A new dialog is built for each click made while not connected; it is not reused.
        final Dialog popup = new Dialog(context);
        popup.setContentView(R.layout.error_message);
        Button retry = popup.findViewById(R.id.btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, then MainActivity is started from this adapter's
                // context.
                popup.dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            }
        });
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.show();
    }

    public class UnitHolder extends RecyclerView.ViewHolder {

        Button btn;
        TextView soon;

        public UnitHolder(@NonNull View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn);
            soon = itemView.findViewById(R.id.soon);
        }
    }
}
