/*
 * Backs the label edit screen's list: the given labels, each with a delete mark, followed by one
 * extra row for adding a label. Deleting only reports the row's position to OnLabelDeleteListener;
 * the caller then removes the row through removeItem. Adding checks the typed name and the colour
 * picked through ColorPopupWindow. It then hands all custom labels plus the new one to
 * LabelAdapterListener as comma-joined strings, without changing the shown list.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.bean.Label;
import com.belsario.minuts.bussiness.minuts.view.custom.ColorPopupWindow;
import com.belsario.minuts.bussiness.minuts.view.custom.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The label edit screen's rows: each label with a delete icon, then a row that adds a label with a
 * name and a colour from ColorPopupWindow. Rows 0 to 4 are the default labels.
 */
public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLabelDeleteListener {
        void onDeleteClick(View view, int position);
    }

    public interface LabelAdapterListener {
        /**
         * Saves the custom labels, given as comma-joined names and colours.
         */
        void onLabelAdded(String names, String colors);
    }

    private static final int TYPE_LABEL = 0;
    private static final int TYPE_ADD = 1;
    /**
     * Number of leading default labels; addLabel sends only the labels from this index on.
     */
    public static final int DEFAULT_LABELS = 5;

    private final Context context;
    private List<Label> labels = new ArrayList<Label>();
    private OnLabelDeleteListener deleteListener;
    private LabelAdapterListener listener;
    /**
     * Colour picked for the add row. There is one per adapter, since there is only one add row,
     * and it is reset whenever that row is bound.
     */
    private String chosenColor;

    public LabelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows this very list; removeItem removes from it.
     */
    public void setData(List<Label> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        labels.remove(position);
        notifyDataSetChanged();
    }

    public void setOnDeleteClickListener(OnLabelDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setListener(LabelAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One more than the labels, for the add row, so an empty list still shows that row.
        return labels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the labels map to the add row, which is always last.
        return position < labels.size() ? TYPE_LABEL : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LABEL) {
            return new LabelHolder(inflater.inflate(R.layout.item_label, parent, false));
        }
        return new AddHolder(inflater.inflate(R.layout.item_label_add, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LabelHolder) {
            ((LabelHolder) holder).bind(labels.get(position));
            ((LabelHolder) holder).mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // Uses the holder's current position, which stays correct if rows shift
                        // before this row is bound again.
                        deleteListener.onDeleteClick(v, holder.getAdapterPosition());
                    }
                }
            });
            return;
        }
        final AddHolder add = (AddHolder) holder;
        // Each bind of the add row resets the picked colour, the typed name and the swatch. A
        // refresh such as the one removeItem triggers therefore clears an unfinished entry.
        chosenColor = null;
        add.name.setText("");
        ColorUtil.getBackground(add.color).setColor(ColorUtil.parseColor("DCDCDC"));
        add.color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorPopupWindow(context, new ColorPopupWindow.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(String color) {
                        // The colour is stored for addLabel and shown on the swatch; the add row
                        // is not rebound here.
                        chosenColor = color;
                        ColorUtil.getBackground(add.color).setColor(ColorUtil.parseColor(color));
                    }
                }).show(v);
            }
        });
        add.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name made only of spaces counts as empty.
                addLabel(add.name.getText().toString().trim());
            }
        });
    }

    private void addLabel(String name) {
        // Warns that the name is empty and sends nothing.
        if (name.equals("")) {
            Toast.makeText(context, "便签名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a picked colour it asks for one and sends nothing.
        if (chosenColor == null) {
            Toast.makeText(context, "请选择颜色!", Toast.LENGTH_LONG).show();
            return;
        }
        List<String> names = new ArrayList<String>();
        List<String> colors = new ArrayList<String>();
        // Skips the default labels. Example: with seven labels whose entries 5 and 6 are
        // Work/FF3220 and Home/00AA00, adding Trip with 3366CC sends names "Work,Home,Trip" and
        // colors "FF3220,00AA00,3366CC". With five or fewer labels only the new one is sent.
        for (int i = DEFAULT_LABELS; i < labels.size(); i++) {
            names.add(labels.get(i).name);
            colors.add(labels.get(i).color);
        }
        names.add(name);
        colors.add(chosenColor);
        // With no listener set, the new label goes nowhere.
        if (listener != null) {
            listener.onLabelAdded(TextUtils.join(",", names), TextUtils.join(",", colors));
        }
    }

    static class AddHolder extends RecyclerView.ViewHolder {
        final View color;
        final EditText name;
        final View addButton;

        AddHolder(View view) {
            super(view);
            color = view.findViewById(R.id.item_label_color);
            name = (EditText) view.findViewById(R.id.item_label_name);
            addButton = view.findViewById(R.id.item_label_add);
        }
    }
}
