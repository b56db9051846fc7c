/*
 * Adds a gap of size pixels after each child of a RecyclerView and paints the divider drawable
 * into that gap. getItemOffsets reserves the space for every child; onDraw, which runs before the
 * items themselves are drawn, sets the drawable's bounds to the same strip for each attached child
 * and draws it. Both methods branch on orientation the same way, so the reserved gap and the
 * painted strip line up.
 */
package com.bravitra.agplove53.y2014.daejeonbus.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider drawable, size pixels thick, below each row of a vertical list or right of
 * each item of a horizontal one.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    private final int size;

    public DividerDecoration(Drawable divider, int orientation, int size) {
        this.divider = divider;
        this.orientation = orientation;
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than DividerItemDecoration.VERTICAL is handled as horizontal.
        if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == DividerItemDecoration.VERTICAL) {
                // Example: a parent 1080 wide with 16 px side padding, a child whose bottom is 200
                // and size 2 give bounds 16, 200, 1064, 202.
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size);
            } else {
                divider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + size, parent.getHeight() - parent.getPaddingBottom());
            }
            // The one drawable is reused for every child; its bounds are reset just before each
            // draw.
            divider.draw(canvas);
        }
    }
}
