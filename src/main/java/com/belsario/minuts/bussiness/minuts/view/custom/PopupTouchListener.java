/*
 * Closes the colour popup when a touch is released above its panel.
 */
package com.belsario.minuts.bussiness.minuts.view.custom;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.belsario.minuts.bussiness.minuts.R;

@SuppressLint("ClickableViewAccessibility")
class PopupTouchListener implements View.OnTouchListener {
    final ColorPopupWindow owner;

    PopupTouchListener(ColorPopupWindow owner) {
        this.owner = owner;

    }

    /**
     * Compares the release's y with the top of the color_popu view; example: top 300 and release
     * at y 120 dismiss the popup. Every event is consumed because true is returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int top = owner.popupView.findViewById(R.id.color_popu)
                .getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < top) {
                owner.dismiss();
            }
        }
        return true;
    }
}
