/*
 * A LinearLayout that takes every touch from its children and hands it to an attached SeekBar,
 * while an attached CustomViewPager is kept from scrolling during the drag. On ACTION_DOWN the
 * pager is locked, and ACTION_UP or ACTION_CANCEL unlocks it. setmViewPager and setmSeekBar must
 * both be called before the first touch, because onTouchEvent uses both.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixdelor.aircleaner.mobile.utils.LogUtils;

public class SeekBarLinearLayout extends LinearLayout{
    private CustomViewPager mViewPager;

    public CustomViewPager getmViewPager() {
        return mViewPager;
    }

    public void setmViewPager(CustomViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    public SeekBar getmSeekBar() {
        return mSeekBar;
    }

    public void setmSeekBar(SeekBar mSeekBar) {
        this.mSeekBar = mSeekBar;
    }

    private SeekBar mSeekBar;

	public SeekBarLinearLayout(Context context) {
		super(context);
    }
    public SeekBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SeekBarLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Take every touch inside the layout so it can be forwarded to the seek bar.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	LogUtils.v("SeekBarLinearLayout onInterceptTouchEvent");
    	// Returning true means the children never see the events, and every event of the gesture
    	// comes to onTouchEvent.
    	return true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	LogUtils.v("SeekBarLinearLayout onTouchEvent");
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            LogUtils.v("SeekBarLinearLayout onTouchEvent ACTION_DOWN");
            // The pager is locked so that a sideways drag moves the thumb instead of swiping the
            // page.
            getmViewPager().setNoScroll(true);
            break;

        // CANCEL is handled like UP so the lock is released when a parent takes the gesture.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            LogUtils.v("SeekBarLinearLayout onTouchEvent ACTION_UP");

            getmViewPager().setNoScroll(false);
            break;
        default:
            break;
        }
        
        // The event is passed on as it is, in this layout's coordinates.
        boolean handled = getmSeekBar().onTouchEvent(event);
        // If the seek bar does not take the event, the pager is unlocked so the swipe can go to
        // it.
        if (!handled) {
            getmViewPager().setNoScroll(false);
        }
        return handled;
    }
}
