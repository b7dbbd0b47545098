/*
 * Adds a solid bar under every laid-out child of a RecyclerView. getItemOffsets reserves mHeight
 * pixels below each item, and onDraw paints a rectangle into exactly that gap with the paint whose
 * colour the constructor set.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of the given height (px) and colour resource below each item of a vertical RecyclerView.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final Paint mPaint = new Paint();

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mHeight = dividerHeight;
        // dividerColor is a colour resource id, not an ARGB value; it is resolved to a colour once
        // here.
        mPaint.setColor(ContextCompat.getColor(context, dividerColor));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom inset is set, so each item, the last one included, gets mHeight px of
        // space beneath it and none at the sides or top.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The rectangle runs the child's width from its bottom edge down by mHeight, which
            // fills the inset that getItemOffsets reserved.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight, mPaint);
        }
    }
}
