// Stand-in for com.tubb.smrv (SwipeMenuRecyclerView) written for this build.
package com.tubb.smrv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A RecyclerView whose rows are SwipeMenuLayouts (the rows do the swiping themselves). */
public class SwipeMenuRecyclerView extends RecyclerView {
    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
