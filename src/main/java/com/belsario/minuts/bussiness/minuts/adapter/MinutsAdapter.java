/*
 * Backs the memo list. Each bind fills the row from its MinutsBean and, in edit mode, shows a
 * check box seeded from checkedStates at the same index. The adapter never writes checkedStates:
 * check changes only go out through ItemCheckListener, so the owner of the lists must record them.
 * Out of edit mode a tap opens the row's memo through ItemClickListener; in edit mode the tap
 * toggles the check box instead.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;
import com.belsario.minuts.bussiness.minuts.listener.ItemClickListener;
import com.belsario.minuts.bussiness.minuts.view.custom.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the memo list: title, update time and the label's name and colour; in edit mode a check
 * box per row, whose flag sits at the row's index in checkedStates.
 */
public class MinutsAdapter extends RecyclerView.Adapter<MinutsAdapter.Holder> {

    /**
     * onItemChecked always gets true and onItemUnchecked always gets false, matching the box's new
     * state.
     */
    public interface ItemCheckListener {
        void onItemChecked(int position, boolean isChecked);

        void onItemUnchecked(int position, boolean isChecked);
    }

    private final Context context;
    private List<MinutsBean> list = new ArrayList<MinutsBean>();
    private List<Boolean> checkedStates = new ArrayList<Boolean>();
    private boolean editMode;
    private ItemClickListener itemClickListener;
    private ItemCheckListener itemCheckListener;

    public MinutsAdapter(Context context) {
        this.context = context;
    }

    public MinutsAdapter(Context context, List<MinutsBean> list, List<Boolean> checkedStates) {
        this.context = context;
        setData(list, checkedStates);
    }

    /**
     * Shows these very lists, so that the caller reads the same indexes.
     */
    public void setData(List<MinutsBean> list, List<Boolean> checkedStates) {
        // A null list is replaced by an empty one, so getItemCount and clearData work before any
        // data arrives.
        this.list = list != null ? list : new ArrayList<MinutsBean>();
        this.checkedStates = checkedStates != null ? checkedStates : new ArrayList<Boolean>();
        notifyDataSetChanged();
    }

    /**
     * Empties the shown lists themselves, so that the caller's lists stay in step.
     */
    public void clearData() {
        list.clear();
        checkedStates.clear();
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        // Takes effect on rows bound afterwards; rows already on screen change only once they are
        // rebound, for example after notifyDataSetChanged.
        this.editMode = editMode;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemCheckListener(ItemCheckListener listener) {
        this.itemCheckListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_minuts, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MinutsBean bean = list.get(position);
        holder.title.setText(bean.memoTitle);
        holder.time.setText(bean.updateTime);
        holder.labelName.setText(bean.catalogName);
        boolean hasColor = ColorUtil.isColorValid(bean.catalogColor);
        // INVISIBLE keeps the swatch's space when the label has no valid colour.
        holder.labelColor.setVisibility(hasColor ? View.VISIBLE : View.INVISIBLE);
        if (hasColor) {
            ColorUtil.getBackground(holder.labelColor).setColor(ColorUtil.parseColor(bean.catalogColor));
        }
        // Detaches the old listener first. A recycled holder still carries the previous row's
        // listener, and setChecked below would otherwise report a change the user never made.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Rows beyond the end of checkedStates count as unchecked, so that list may be shorter
        // than the memo list.
        holder.check.setChecked(position < checkedStates.size() && checkedStates.get(position));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (itemCheckListener == null) return;
                if (isChecked) {
                    // This is the holder's current position, which can be RecyclerView.NO_POSITION
                    // while a data change is pending.
                    itemCheckListener.onItemChecked(holder.getAdapterPosition(), true);
                } else {
                    itemCheckListener.onItemUnchecked(holder.getAdapterPosition(), false);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // Toggling fires the check listener above, so a tap on the row acts like a tap
                    // on the box.
                    holder.check.toggle();
                } else if (itemClickListener != null) {
                    // The bean is the one captured at bind.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), bean);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView labelName;
        final View labelColor;
        final CheckBox check;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_minuts_title);
            time = (TextView) view.findViewById(R.id.item_minuts_time);
            labelName = (TextView) view.findViewById(R.id.item_label_name);
            labelColor = view.findViewById(R.id.item_label_color);
            check = (CheckBox) view.findViewById(R.id.item_minuts_check);
        }
    }
}
