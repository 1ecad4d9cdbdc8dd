/*
 * Shows one button per term from the list it is given, using the row_term layout. A click opens
 * the Units activity with the term's units text as the "units" extra. The list is held by
 * reference, so when ConnectTypeAdapter builds this adapter it is that adapter's termList.
 */
package com.evtania.connect.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.connect.R;
import com.evtania.connect.activities.Units;
import com.evtania.connect.model.Term;

import java.util.List;

public class TermAdapter extends RecyclerView.Adapter<TermAdapter.TermHolder> {

    private List<Term> termList;
    Context context;

    public TermAdapter(List<Term> termList, Context context) {
        this.termList = termList;
        this.context = context;
    }

    @NonNull
    @Override
    public TermHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_term, parent, false);
        return new TermHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TermHolder holder, int position) {

        final Term term = termList.get(position);
        holder.btn.setText(term.getTitle());
        // The listener is replaced on every bind so a reused row opens the units of its current
        // term. There is no status check here, so every row is clickable.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Units.class);
                intent.putExtra("units", term.getUnits());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return termList.size();
    }

    public class TermHolder extends RecyclerView.ViewHolder {

        Button btn;

        public TermHolder(@NonNull View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn);
        }
    }
}
