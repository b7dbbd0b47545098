/*
 * Keeps the refresh listener it is given so that starting the spinner from code also calls
 * onRefresh, as a swipe would.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout that also runs its refresh listener when refreshing is started from code.
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener mListener;

    public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        mListener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Read before super changes the state; calling setRefreshing(true) while already
        // refreshing, or with false, calls nothing.
        boolean start = refreshing && !isRefreshing();
        super.setRefreshing(refreshing);
        if (start && mListener != null) {
            mListener.onRefresh();
        }
    }
}
