/*
 * Backs the label picker: one row per label, with a check mark on the selected one. A tapped row's
 * position and label are reported to LabelSelectListener. Selection is either by label id or by
 * position, and an id, when set, wins.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.bean.Label;
import com.belsario.minuts.bussiness.minuts.callback.LabelSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The label picker's rows; the selected label is marked. A selection by id or position may be set
 * before the labels arrive.
 */
public class LabelAdapter2 extends RecyclerView.Adapter<LabelHolder> {
    private final Context context;
    private List<Label> labels = new ArrayList<Label>();
    private String selectedId;
    /**
     * -1 matches no row, so nothing is marked until a position is set.
     */
    private int selectedPosition = -1;
    private LabelSelectListener listener;

    public LabelAdapter2(Context context) {
        this.context = context;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        // Does not refresh the rows; the id takes effect on the next bind, such as the one
        // setLabels triggers.
        this.selectedId = selectedId;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Clearing the id lets the position rule decide which row is marked.
        this.selectedId = null;
        notifyDataSetChanged();
    }

    public void setOnLabelSelectListener(LabelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LabelHolder holder = new LabelHolder(LayoutInflater.from(context).inflate(R.layout.item_label, parent, false));
        // The mark's image is set once per holder; binding only toggles its visibility.
        holder.mark.setImageResource(R.drawable.ic_selected);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, int position) {
        final Label label = labels.get(position);
        holder.bind(label);
        // Example: with selectedId "3", only the label whose id is "3" is marked, whatever
        // selectedPosition holds. With no id set, the row at selectedPosition is marked.
        boolean selected = selectedId != null ? selectedId.equals(label.id) : position == selectedPosition;
        // INVISIBLE rather than GONE keeps the mark's space on unselected rows.
        holder.mark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The label is the one captured at bind; the position is the holder's current
                    // one.
                    listener.onLabelSelected(holder.getAdapterPosition(), label);
                }
            }
        });
    }
}
