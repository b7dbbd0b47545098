// Stand-in for com.tubb.smrv (SwipeMenuLayout) written for this build.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A row with two children: the first is the content, the second the menu, laid out right of the
 * content. Swiping left scrolls the menu into view; releasing past half its width opens it.
 */
public class SwipeMenuLayout extends FrameLayout {
    private final Scroller mScroller = new Scroller(getContext());
    private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float mDownX, mDownY;
    private int mDownScroll;
    private boolean mDragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getChildCount() > 1 ? getChildAt(1) : null;
        if (menu != null) {
            int w = right - left;
            menu.layout(w, menu.getTop(), w + menu.getMeasuredWidth(), menu.getBottom());
        }
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    private boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    private void smoothOpenMenu() {
        smoothTo(menuWidth());
    }

    private void smoothCloseMenu() {
        smoothTo(0);
    }

    private void smoothTo(int x) {
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownScroll = getScrollX();
            mDragging = false;
            mScroller.forceFinished(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - mDownX);
            mDragging = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
            if (mDragging) getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isMenuOpen() && mDownX < getWidth() - getScrollX()) {
            smoothCloseMenu();
            return true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = Math.round(mDownScroll + mDownX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap (no swipe) on the closed row is a click on the row.
                if (mDownScroll == 0 && Math.abs(ev.getX() - mDownX) < mTouchSlop) performClick();
            case MotionEvent.ACTION_CANCEL:
                if (getScrollX() > menuWidth() / 2) smoothOpenMenu(); else smoothCloseMenu();
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
