package com.belsario.minuts.bussiness.minuts.view.custom;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.util.UUID;

/**
 * Label colours, written as hex such as "FF3220" (with or without '#').
 */
public class ColorUtil {

    /**
     * The view's shape background, made the view's own so that setting its colour leaves other
     * views alone.
     */
    public static GradientDrawable getBackground(View view) {
        return (GradientDrawable) view.getBackground().mutate();
    }

    public static int parseColor(String color) {
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    public static boolean isColorValid(String color) {
        return color != null && color.matches("^#?([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$");
    }

    /**
     * A new memo id.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
