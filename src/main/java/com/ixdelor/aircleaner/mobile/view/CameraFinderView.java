/*
 * Draws a scanner viewfinder: everything outside a square scan window is dimmed with translucent
 * black, and each of the window's four corners gets an outlined square. The window is computed
 * once in the constructor from the screen's pixel width in display metrics rather than the view's
 * own size: 306 dp wide, centred horizontally and 112 dp from the top. Drawing also uses screen
 * coordinates, so the overlay lines up only when the view starts at the screen's top-left corner
 * and spans the screen. getRect exposes the same rectangle so callers can work with the area
 * shown.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;

public class CameraFinderView extends View{
    private static final String TAG="CameraFinderView";
    private int mScreenWidth;
    private int mScreenHeight;
    private Paint mLinePaint;
    private Paint mAreaPaint;
    private Rect mRect;
    private Context mContext;
    public CameraFinderView(Context context) {
        this(context, null);
    }

    public CameraFinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getScreenMetrix(context);
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRect == null){
            return;
        }

        // Full-width bands above and below, then left and right bands limited to the window's
        // height, so the dimmed areas never overlap and darken twice.
        canvas.drawRect(0,0, mScreenWidth, mRect.top, mAreaPaint);
        canvas.drawRect(0,mRect.bottom, mScreenWidth, mScreenHeight, mAreaPaint);
        canvas.drawRect(0,mRect.top, mRect.left, mRect.bottom, mAreaPaint);
        canvas.drawRect(mRect.right,mRect.top, mScreenWidth, mRect.bottom, mAreaPaint);

        // Each corner mark is a stroked square cornerLength long, inset cornerOffset from the
        // window's corner; e.g. if these convert to 12 and 120 px, the top-left square runs from
        // (left+12, top+12) to (left+132, top+132).
        int cornerOffset = DensityUtils.dp2px(mContext, 6);   //转角的偏移
        int cornerLength = DensityUtils.dp2px(mContext, 60);  //转角的长度
        //左上
        canvas.drawRect(mRect.left + cornerOffset,
                mRect.top + cornerOffset,
                mRect.left + cornerOffset + cornerLength,
                mRect.top + cornerOffset +cornerLength,
                mLinePaint);
        //右上
        canvas.drawRect(mRect.right - cornerOffset - cornerLength,
                mRect.top + cornerOffset,
                mRect.right - cornerOffset,
                mRect.top + cornerOffset +cornerLength,
                mLinePaint);
        //左下
        canvas.drawRect(mRect.left + cornerOffset,
                mRect.bottom - cornerOffset - cornerLength,
                mRect.left + cornerOffset + cornerLength,
                mRect.bottom - cornerOffset,
                mLinePaint);
        //右下
        canvas.drawRect(mRect.right - cornerOffset - cornerLength,
                mRect.bottom - cornerOffset - cornerLength,
                mRect.right - cornerOffset,
                mRect.bottom - cornerOffset,
                mLinePaint);
    }

    /**
     * 获取屏幕宽高
     * @param context
     */
    private void getScreenMetrix(Context context){
        // Pixel size of the default display, used in place of the view's measured size.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /**
     * 初始化参数
     * @param context
     */
    private void initView(Context context){
        //初始化非扫描区域画笔
        mAreaPaint = new Paint();
        mAreaPaint.setAntiAlias(true);
        mAreaPaint.setColor(Color.parseColor("#B0000000"));

        //初始化线条画笔
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(context.getResources().getColor(R.color.commom_head_bg));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));

        //设置扫描区域
        final int rectWidth = DensityUtils.dp2px(context, 306);                                         //扫描区的宽度
        // Centres the window horizontally, e.g. a 1080 px screen and a 918 px window give a left
        // edge of 81; a screen narrower than the window gives a negative left edge.
        final int rectLeft = (mScreenWidth - rectWidth) / 2;                            //扫描区的左边位置
        final int rectTop = DensityUtils.dp2px(context, 112);                                         //扫描区的顶部位置
        mRect = new Rect(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectWidth);
    }

    /**
     * Returns the rectangle the view draws with, not a copy, so changing it changes what is drawn.
     */
    public Rect getRect() {
        return mRect;
    }
}
