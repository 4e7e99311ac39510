/*
 * Holds the views of one item_label row and fills its name and colour swatch from a Label. Both
 * label adapters share this holder, and each uses the mark in its own way.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.bean.Label;
import com.belsario.minuts.bussiness.minuts.view.custom.ColorUtil;

/**
 * A label row (item_label): the label's colour and name, and a mark at its end.
 */
class LabelHolder extends RecyclerView.ViewHolder {
    final View color;
    final TextView name;
    final ImageView mark;

    LabelHolder(View view) {
        super(view);
        color = view.findViewById(R.id.item_label_color);
        name = (TextView) view.findViewById(R.id.item_label_name);
        mark = (ImageView) view.findViewById(R.id.item_label_mark);
    }

    void bind(Label label) {
        name.setText(label.name);
        // A colour that ColorUtil.isColorValid rejects is not applied, which leaves the swatch as
        // it was.
        if (ColorUtil.isColorValid(label.color)) {
            ColorUtil.getBackground(color).setColor(ColorUtil.parseColor(label.color));
        }
    }
}
