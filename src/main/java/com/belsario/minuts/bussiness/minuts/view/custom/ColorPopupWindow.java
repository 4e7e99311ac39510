package com.belsario.minuts.bussiness.minuts.view.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belsario.minuts.bussiness.minuts.R;

/**
 * A popup of label colours; the chosen colour (hex) goes to the listener and the popup closes.
 */
public class ColorPopupWindow extends PopupWindow {

    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }

    View popupView;

    public ColorPopupWindow(Context context, final OnColorSelectedListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_color, null);
        LinearLayout colorRow = (LinearLayout) popupView.findViewById(R.id.color_popu);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        for (final String color : context.getResources().getStringArray(R.array.label_colors)) {
            View swatch = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(ColorUtil.parseColor(color));
            swatch.setBackground(shape);
            swatch.setTag(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 6, 0, size / 6, 0);
            colorRow.addView(swatch, params);
        }
        popupView.setOnTouchListener(new PopupTouchListener(this));
        setContentView(popupView);
        setFocusable(true);
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
