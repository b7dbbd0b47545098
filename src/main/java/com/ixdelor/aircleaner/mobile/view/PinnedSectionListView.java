/*
 * Draws the list, then paints a copy of the nearest header row at or above the first visible
 * position over its top edge. The header view is built through the adapter, which must implement
 * PinnedSectionListAdapter, and cached by position until the next layout; when the following
 * header reaches it, the copy is shifted up.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the current section pinned at its top; the next header
 * pushes it up. Header rows are those whose view type the adapter reports as pinned.
 */
public class PinnedSectionListView extends ListView {
    private View mPinned;
    private int mPinnedPos = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Both screens turn the shadow off, and no shadow is drawn. */
    public void setShadowVisible(boolean visible) {
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Clears the cache so data changes after a layout rebuild the pinned view on the next
        // draw.
        mPinnedPos = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0 || first >= adapter.getCount()) {
            return;
        }
        int section = first;
        // Walks back from the first visible row to the closest header; with none before it nothing
        // is pinned.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (section != mPinnedPos) {
            // The old pinned view is offered for reuse; it is measured at the list's inner width
            // with free height.
            mPinned = adapter.getView(section, mPinned, this);
            mPinned.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinned.layout(0, 0, width, mPinned.getMeasuredHeight());
            mPinnedPos = section;
        }
        int height = mPinned.getHeight();
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            View child = getChildAt(i);
            if (isPinned(adapter, first + i) && child.getTop() < top + height) {
                // Header height 40, padding 0, next header top at 25: the copy is drawn at -15,
                // pushed up by 15 px.
                top = Math.min(top, child.getTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        mPinned.draw(canvas);
        canvas.restore();
    }

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
