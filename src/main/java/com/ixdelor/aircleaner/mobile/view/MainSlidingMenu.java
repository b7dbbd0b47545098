/*
 * Horizontal scroll container that slides a side menu beside a full-width content pane, scaling
 * and fading both as it scrolls. Its single child must be a LinearLayout holding the menu and then
 * the content. onMeasure sizes them from the screen width, and onLayout snaps to the open or
 * closed position. dispatchTouchEvent handles gestures: while closed, moves go to the view pager;
 * while open, a drag or fling decides whether to close. openMenu, closeMenu and closing gestures
 * lock touch until onScrollChanged sees scrollX reach 0 (open) or the menu width (closed), where
 * it also updates the open flag.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class MainSlidingMenu extends HorizontalScrollView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Widths are assigned on every measure until a layout reports a change. Menu width is
        // screen width minus the right padding: for example, 1080 px minus 240 px (80 dp at
        // density 3) gives 840 px. Content always gets the full screen width.
        if (!once) {
            LinearLayout wrapper = (LinearLayout) getChildAt(0);

            mMenu = (ViewGroup) wrapper.getChildAt(0);
            mContent = (ViewGroup) wrapper.getChildAt(1);

            mMenuwidth = mScreenWidth - mMenuRightPadding;
            mMenu.getLayoutParams().width = mMenuwidth;
            mContent.getLayoutParams().width = mScreenWidth;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            once = true;
        }
        // Scroll position encodes the state: 0 shows the menu, and mMenuwidth scrolls it off so
        // only content shows. Reapplying it on each layout keeps the current state across
        // relayouts.
        if (isOpen()) {
            this.scrollTo(0, 0);
        } else {
            this.scrollTo(mMenuwidth, 0);
        }
    }

    /**
     * Changed only through setOpen, which onScrollChanged calls when scrolling reaches an end. It
     * starts false, so the first layout shows the content.
     */
    private boolean isOpen;

    private ViewGroup mMenu;
    private ViewGroup mContent;
    private View mViewPager;
    private List<TextView> mMenuLeftBtns;     //menu中button
    private SlidingMenuListLayout menuListLayout;
    private ListView mListView;

    private int mScreenWidth;
    private int mScreenHeight;

    private int mStatusbarHeight;
    private int mNavigationbarHeight;

    private boolean once;
    private int mMenuwidth;
    private int mMenuRightPadding;
    private int indexpos = 0; //list开关菜单的下标
    /**
     * Obtained on the first ACTION_DOWN, cleared on later downs and recycled on detach.
     */
    private VelocityTracker vt = null;
    private boolean noScroll = false;//是否禁止滑动
    /**
     * False while a snap scroll runs. Every event is swallowed until onScrollChanged reaches an
     * end and sets it back.
     */
    private boolean touchable = true;
    private boolean touchClose = false;//主界面点击关闭 滑动时不弹出menu

    /**
     * Must be a CustomViewPager, because onScrollChanged casts it and closed-state moves are
     * forwarded to it. Set it before any touch or close.
     */
    public void setmViewPager(View v) {
        this.mViewPager = v;
    }

    public void setmMenuLeftBtns(List<TextView> menuLeftBtns) {
        mMenuLeftBtns = menuLeftBtns;
    }

    public void setMenuListLayout(SlidingMenuListLayout menuListLayout) {
        this.menuListLayout = menuListLayout;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    public MainSlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int resourceId2 = resources.getIdentifier(
                "navigation_bar_height", "dimen", "android");
        // Both bar heights are read from the platform's dimension resources and are only logged
        // here.
        mStatusbarHeight = resources.getDimensionPixelSize(resourceId);
        mNavigationbarHeight = resources.getDimensionPixelSize(resourceId2);

        LogUtils.v("mScreenWidth:" + mScreenWidth + " mScreenHeight:" + mScreenHeight + " statusbarHeight:" + mStatusbarHeight + " navigationbarHeight:" + mNavigationbarHeight);

        // 获取自定义属性
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyleAttr, 0);
        // Default padding of 80 dp in pixels, replaced when the SlidingMenu style supplies the
        // attribute at index 0.
        mMenuRightPadding = convertToDp(context, 80);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0: // menu right padding attribute
                    mMenuRightPadding = a.getDimensionPixelSize(attr, (int) convertToDp(context, 80));
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    public MainSlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSlidingMenu(Context context) {
        this(context, null, 0);
    }

    private float startX = 0;
    private float startY = 0;

    private float offsetMoveX;
    private float offsetMoveY;
    private float offsetUpX;
    private float offsetUpY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a snap animation runs all touches are consumed, so a new gesture cannot interrupt
        // it.
        if (!touchable) {
            LogUtils.v("-------!touchable-------");
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.v("MotionEvent.ACTION_DOWN");
                // 记录开始时的坐标
                startX = ev.getX();
                startY = ev.getY();
                if (vt == null) {
                    vt = VelocityTracker.obtain();
                } else {
                    vt.clear();
                }
                vt.addMovement(ev);//记录滑动顶点 或滑动事件
                break;

            case MotionEvent.ACTION_UP:
                LogUtils.v("MotionEvent.ACTION_UP");

                // Net displacement of the whole gesture from the DOWN point, used below to tell a
                // drag from a tap.
                offsetUpX = ev.getX() - startX;
                offsetUpY = ev.getY() - startY;
                LogUtils.v("offsetUpX:" + offsetUpX + " offsetUpY:" + offsetUpY);

                // Velocity in pixels per second from the last computeCurrentVelocity call in
                // ACTION_MOVE. A leftward fling faster than 800 px/s on an open menu closes it
                // regardless of distance.
                float XVelocity = vt.getXVelocity();
                LogUtils.v("X:的速度" + vt.getXVelocity() + "  indexpos " + indexpos + "  mMenuWidth:" + mMenuwidth);

                if (XVelocity < -800 && isOpen() && offsetUpX < 0) {
                    LogUtils.v("-----up speedClose-----");
                    closeMenu();
                    return true;
                }

                // Set from outside when the content is tapped with the menu open, so the next UP
                // closes the menu instead of being judged as a drag.
                if (touchClose) {
                    LogUtils.v("-----up touchClose-----");
                    noScroll = false;
                    closeMenu();
                    return true;
                }
                // A menu button still pressed at UP was not dragged, since MOVE clears pressed
                // states past 5 px. Its click is performed directly and the event goes no further.
                if (mMenuLeftBtns != null && mMenuLeftBtns.size() > 0) {
                    for (int i = 0; i < mMenuLeftBtns.size(); i++) {
                        TextView btn = mMenuLeftBtns.get(i);
                        if (btn.isPressed()) {
                            btn.setPressed(false);
                            return btn.performClick();
                        }
                    }
                }

                if (isOpen()) {
                    // Moves within 5 px either way count as a tap and snap back open. Beyond that,
                    // a leftward drag past half the menu width closes: with width 840, scrollX 500
                    // (above 420) closes, while scrollX 300 reopens.
                    if (offsetUpX <= -5 || offsetUpX >= 5) {
                        if (offsetUpX < 0 && getScrollX() > mMenuwidth / 2) {
                            LogUtils.v("-----up close-----");
                            touchable = false; //关闭屏蔽touch事件
                            this.smoothScrollTo(mMenuwidth, 0);
                            return true;
                        } else {
                            LogUtils.v("-----up open-----");
                            this.smoothScrollTo(0, 0);
                            return true;
                        }
                    } else {
                        LogUtils.v("-----up open click-----");
                        this.smoothScrollTo(0, 0);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils.v("MotionEvent.ACTION_MOVE");

                vt.addMovement(ev);
                vt.computeCurrentVelocity(1000);//单位，每秒多少个像素
                offsetMoveX = ev.getX() - startX;
                offsetMoveY = ev.getY() - startY;
                LogUtils.v("offsetMoveX:" + offsetMoveX + " offsetMoveY:" + offsetMoveY);

                // While closed, the scroll view itself never gets the move, so the menu cannot be
                // dragged open and the pager swipes instead.
                if (!isOpen()) {
                    return mViewPager.dispatchTouchEvent(ev);
                } else {
                    // Returning false without calling super keeps tiny moves from scrolling the
                    // menu.
                    if (offsetMoveX >= -5 && offsetMoveX <= 5) {
                        LogUtils.v("---------move click---------");
                        return false;
                    }
                    // A real drag un-presses menu buttons so the following UP will not fire their
                    // clicks.
                    if (mMenuLeftBtns != null && mMenuLeftBtns.size() > 0) {
                        for (int i = 0; i < mMenuLeftBtns.size(); i++) {
                            TextView btn = mMenuLeftBtns.get(i);
                            btn.setPressed(false);
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (vt != null) {
            vt.recycle();
            vt = null;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtils.v("-------onScrollChanged------- horizonalScrollWidth:" + l);

        // Reaching either end finishes a snap, so the open flag is updated and touch unlocked.
        if (l == 0) {
            setOpen(true);
            touchable = true;
            touchClose = false;
        }
        if (l == mMenuwidth) {
            setOpen(false);
            touchable = true;
            touchClose = false;//主界面点击menu关闭之后开放左滑事件
            ((CustomViewPager) mViewPager).setNoScroll(false);
        }

        // At l = 0 (open), the menu has scale 1, full alpha and no shift, and the content has
        // scale 0.7. At l = mMenuwidth (closed), the menu is at 1.3, transparent and shifted by
        // its width, and the content is at 1.0. Halfway gives 1.15, alpha 0.5 and 0.85.
        float scale = l * 1.0f / mMenuwidth; // 1~0
        float leftScale = 1 + 0.3f * scale;
        float rightScale = 0.7f + scale * 0.3f;
        ViewHelper.setScaleX(mMenu, leftScale);
        ViewHelper.setScaleY(mMenu, leftScale);
        ViewHelper.setAlpha(mMenu, 1.0f * (1 - scale));// 1.0~0.0
        ViewHelper.setTranslationX(mMenu, mMenuwidth * scale);

        // A pivot at x = 0 and mid-height keeps the content's left edge in place while it shrinks.
        ViewHelper.setPivotX(mContent, 0);
        ViewHelper.setPivotY(mContent, mContent.getHeight() / 2);
        ViewHelper.setScaleX(mContent, rightScale);
        ViewHelper.setScaleY(mContent, rightScale);
    }

    /**
     * No-op when already open. Otherwise touch stays locked until onScrollChanged sees scrollX
     * reach 0.
     */
    public void openMenu() {
        if (!isOpen()) {
            touchable = false;
            this.smoothScrollTo(0, 0);
        }
    }

    /**
     * No-op when already closed. Otherwise touch stays locked until onScrollChanged sees scrollX
     * reach mMenuwidth.
     */
    public void closeMenu() {
        if (isOpen()) {
            touchable = false;
            this.smoothScrollTo(mMenuwidth, 0);
        }
    }

    public void toggle() {
        if (isOpen()) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public int getIndexpos() {
        return indexpos;
    }

    public void setIndexpos(int indexpos) {
        this.indexpos = indexpos;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOnce() {
        return once;
    }

    public void setOnce(boolean once) {
        this.once = once;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setTouchClose(boolean touchClose) {
        this.touchClose = touchClose;
    }

    /**
     * Returns the pixel count for num dp, which is num times the display density, truncated: 80 dp
     * at density 2.75 gives 220.
     */
    private int convertToDp(Context context, int num) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, context.getResources().getDisplayMetrics());
    }
}
