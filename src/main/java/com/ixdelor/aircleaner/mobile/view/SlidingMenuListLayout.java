/*
 * A LinearLayout that locks the attached MainSlidingMenu's scrolling when a touch gesture starts
 * inside it. It then dispatches the event normally, so the list and other children still receive
 * it. Only ACTION_DOWN changes the menu's state here. setmSlidingMenu must be called before the
 * first touch.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixdelor.aircleaner.mobile.utils.LogUtils;

public class SlidingMenuListLayout extends LinearLayout {
	
	public MainSlidingMenu getmSlidingMenu() {
		return mSlidingMenu;
	}

	public void setmSlidingMenu(MainSlidingMenu mSlidingMenu) {
		this.mSlidingMenu = mSlidingMenu;
	}
	
	private ListView mListView;
	public ListView getmListView() {
		return mListView;
	}

	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}

	/**
	 * Must be non-null by the time a touch arrives, because dispatchTouchEvent uses it.
	 */
	private MainSlidingMenu mSlidingMenu;

	public SlidingMenuListLayout(Context context) {
		super(context);
    }
    public SlidingMenuListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SlidingMenuListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Overriding dispatch rather than interception means this runs for every event that reaches
     * the layout, even events that the children consume.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	LogUtils.v("dispatchTouchEvent onInterceptTouchEvent");

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            LogUtils.v("SlidingMenuListLayout dispatchTouchEvent ACTION_DOWN");
            // The lock is set before super dispatches the event, so the menu is already locked
            // when the list sees the down event.
            getmSlidingMenu().setNoScroll(true);
            break;

        case MotionEvent.ACTION_UP:
            LogUtils.v("SlidingMenuListLayout dispatchTouchEvent ACTION_UP");
            break;
        default:
            break;
        }
        // Delegating to super keeps the normal routing of events to the children.
        return super.dispatchTouchEvent(ev);
    }
}
