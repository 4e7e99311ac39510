/*
 * Draws plain rectangular dividers over a RecyclerView's laid-out children. HORIZONTAL puts a bar
 * under each child across the padded width, minus the insets; VERTICAL puts a bar right of each
 * child down the padded height. The bar thickness comes from setDividerHeight and the colour from
 * setColor, both held by the shared Paint.
 */
package com.belsario.minuts.bussiness.minuts.view.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自定义ItemDecoration
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    /**
     * Any value other than HORIZONTAL is drawn as VERTICAL.
     */
    private int orientation;
    /**
     * Kept only as a record; drawing uses the colour already set on the Paint, which stays at
     * Paint's default until setColor is called.
     */
    private int dividerColor;
    private Paint paint;
    private int dividerSize;
    private int leftInset;
    private int rightInset;

    /**
     * Horizontal lines with no insets. dividerSize starts at 0, so nothing is drawn until
     * setDividerHeight is called.
     */
    public DividerItemDecoration() {
        this(HORIZONTAL, 0, 0);
    }

    /**
     * @param orientation 方向
     * @param leftInset   左侧margin
     * @param rightInset  右侧margin
     */
    public DividerItemDecoration(int orientation, int leftInset, int rightInset) {
        this.orientation = orientation;
        this.setInsets(leftInset, rightInset);
        paint = new Paint();

    }

    /**
     * Drawn in onDrawOver, so the bars sit on top of item content; only children currently
     * attached to the parent get one.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (orientation == HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }


    public void setColor(int color) {
        this.dividerColor = color;
        paint.setColor(color);
    }

    public void setDividerHeight(int size) {
        this.dividerSize = size;
    }


    /**
     * The insets are not applied here; each bar runs from the top padding to the bottom padding.
     * Example: a child with right 500, rightMargin 4 and dividerSize 2 gets x from 504 to 506.
     */
    protected void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The cast requires every child to carry RecyclerView.LayoutParams.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Example: width 1080, no padding, insets 16 and 16 give x from 16 to 1064. A child with
     * bottom 200, bottomMargin 8 and dividerSize 2 then gets y from 208 to 210.
     */
    protected void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + leftInset;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }


    public void setInsets(int leftInset, int rightInset) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }


}
