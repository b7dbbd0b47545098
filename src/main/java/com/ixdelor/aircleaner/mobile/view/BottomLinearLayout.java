/*
 * Decides in onInterceptTouchEvent whether touches reach the bottom bar's children, based on state
 * that the owning screen pushes in through setters: whether the bar is hidden, whether the current
 * fragment's dropdown list is showing, and whether the sliding menu is open. These checks run in
 * that order and the first match wins. Each match takes the gesture away from the children;
 * otherwise normal LinearLayout dispatch applies.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdelor.aircleaner.mobile.activity.DeviceControlFragment;
import com.ixdelor.aircleaner.mobile.activity.WeatherForecastFragment;
import com.ixdelor.aircleaner.mobile.base.BaseFragment;

/**
 * 首页底部LinearLayout点击事件拦截
 */
public class BottomLinearLayout extends LinearLayout {
    private boolean isHide = false;
    /**
     * 当前fragment中的下拉列表是否显示
     */
    private boolean isListViewShow = false;
    /** 当前的fragment */
    private BaseFragment mFragment;
    /** 滑动菜单 */
    private MainSlidingMenu mSlidingMenu;

    public BottomLinearLayout(Context context) {
        super(context);
    }

    public BottomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isHide() {
        return isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    public boolean isListViewShow() {
        return isListViewShow;
    }

    public void setIsListViewShow(boolean isListViewShow) {
        this.isListViewShow = isListViewShow;
    }

    public BaseFragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(BaseFragment mFragment) {
        this.mFragment = mFragment;
    }

    public MainSlidingMenu getmSlidingMenu() {
        return mSlidingMenu;
    }

    public void setmSlidingMenu(MainSlidingMenu mSlidingMenu) {
        this.mSlidingMenu = mSlidingMenu;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While hidden, every event is intercepted, so no child receives touches.
        if (isHide()) {
            setOnClickListener(null);
            return true;
        }else if(isListViewShow()){
            setOnClickListener(null);
            // Only the first touch of a gesture closes the list of whichever fragment type is
            // current and clears the flag, and the flag stays set when no fragment has been given.
            // The whole gesture is still intercepted, so the tap that closes the list does not
            // also hit a child.
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                if(getmFragment() != null){
                    if(getmFragment() instanceof DeviceControlFragment){
                        ((DeviceControlFragment) getmFragment()).showDeviceListView(false);
                    }
                    if(getmFragment() instanceof WeatherForecastFragment){
                        ((WeatherForecastFragment)getmFragment()).showCityListView(false);
                    }
                    setIsListViewShow(false);
                }
            }
            return true;
        }else if(getmSlidingMenu() != null && getmSlidingMenu().isOpen()){
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                getmSlidingMenu().setTouchClose(true);
            }
            return true;
        }else {
            setOnClickListener(null);
            return super.onInterceptTouchEvent(ev);
        }
    }

    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    mSlidingMenu.closeMenu();
                }

            }, 100);
        }
    };
}
