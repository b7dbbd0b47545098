/*
 * Draws a ring made of a full background circle plus a coloured progress arc, with optional
 * centred text and a multi-line title below the ring. The constructor ends in initialize, which
 * builds the paints and calls start, so the view begins animating by itself and keeps going until
 * stop is called. While animating, each onDraw schedules the next frame after mAnimationDuration
 * ms and advances mProgress by 2, wrapping at 100. Outside the animation, setProgress sets the
 * value and redraws once. Text size and baseline depend on the view's size, so they are recomputed
 * in onLayout and whenever the text or typeface changes.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdelor.aircleaner.mobile.R;

public class BlueRingProgressView extends View {
    /**
     * Delay in ms between animation frames; start(duration) stores duration / 100, so start(100)
     * redraws about every 1 ms.
     */
    private long mAnimationDuration;
    private Paint mCirclePaint;//圆环画笔
    private float mDensity;
    protected int mCircleColor;//圆环颜色
    private String mText;
    private TextPaint mTextPaint;//字体画笔
    private float mTextCenterY;
    protected int mProgressColor;//进度条颜色
    private Paint mProgressPaint;
    private boolean mInAnimation;
    /**
     * Kept within 0..100 by setProgress; the animation step wraps it with modulo 100, so it stays
     * below 100 while animating.
     */
    private int mProgress;

    /**
     * Pixel size of the ring's bounding box, centred in the view; when both are 0 the ring fills
     * the whole view instead.
     */
    private int mOvalWidth=0;
    private int mOvalHeight=0;

    private ProgressType mType;
    /**
     * Chooses how drawProgress turns mProgress into the arc's start angle and sweep.
     */
    public enum ProgressType { Progress(0), PullToRefreshLeft(1),PullToRefreshUp(2),PullToRefreshRight(3),PullToRefreshDown(4);
        int mValue =0;
        private ProgressType(int value)
        {
            mValue=value;
        }
    }
    private String mTitle;
    public BlueRingProgressView(Context context) {
        this(context, null);
    }

    public BlueRingProgressView(Context context, AttributeSet attrs) {
        // Default colours: the progress arc takes the app's header colour resource and the
        // background ring a light gray.
        this(context, attrs, 0, context.getResources().getColor(R.color.commom_head_bg), 0xffd3d3d3);
    }

    /**
     * The colours are stored before initialize runs because initialize copies them into the
     * paints.
     */
    public BlueRingProgressView(Context context, AttributeSet attrs,int defStyle, int blueRing, int ring) {
        super(context, attrs, defStyle);
        mProgressColor = blueRing;
        mCircleColor = ring;
        initialize();
    }

    /**
     * drawText positions text by its baseline, so the baseline is put a third of the text bounds'
     * height below the vertical middle, which roughly centres the glyphs; e.g. a height of 200 and
     * a bounds height of 30 give 110.
     */
    private void calcTextCenterY() {
        if (!TextUtils.isEmpty(mText)) {
            Rect rect = new Rect();
            mTextPaint.getTextBounds(mText, 0, mText.length(), rect);
            mTextCenterY = (float) getHeight() / 2 + rect.height()/3f;
        }
    }

    /**
     * Starts at MAX_FONT_SIZE dp and shrinks 1 px at a time until the text fits inside the width
     * minus two ring stroke widths on each side, stopping once the size is no longer above
     * MIN_FONT_SIZE dp; e.g. width 200 and an 8 px stroke leave 168 px for the text.
     */
    private void calcTextFontSize() {
        if (!TextUtils.isEmpty(mText)) {
            mTextPaint.setTextSize(MAX_FONT_SIZE * mDensity);
            final float textPadding = mCirclePaint.getStrokeWidth() * 2;
            final float textMaxWidth = getWidth() - 2 * textPadding;
            while (mTextPaint.measureText(mText) > textMaxWidth && mTextPaint.getTextSize() > MIN_FONT_SIZE * mDensity) {
                mTextPaint.setTextSize(mTextPaint.getTextSize() - 1);
            }
        }
    }

    /**
     * Font size comes first because the baseline is computed from text bounds measured at the
     * final size.
     */
    private void calcTextProperty() {
        calcTextFontSize();
        calcTextCenterY();
    }

    private void drawProgress(Canvas canvas) {
        // Insetting the rectangle by half the stroke width keeps the whole stroke inside the
        // intended bounds.
        float radius = mCirclePaint.getStrokeWidth() / 2f;
        RectF rectF = new RectF((getWidth() - mOvalWidth) / 2 + radius, (getHeight() - mOvalHeight) / 2 + radius, (getWidth() + mOvalWidth) / 2 - radius, (getHeight() + mOvalHeight) / 2 - radius);
        if(mOvalWidth==0 && mOvalHeight==0){
            rectF = new RectF(radius, radius, getWidth() - radius, getHeight() - radius);
        }
        canvas.drawArc(rectF, 0, 360, false, mCirclePaint);//画圆环
        float current1=0;
        float current2=0;

        // drawArc angles are in degrees, measured clockwise from 3 o'clock. Progress keeps a fixed
        // 90 degree sweep whose start rotates with the value (at 25 it starts at 90). The pull
        // types grow the sweep to a full circle while moving the start back by up to 180 degrees;
        // e.g. PullToRefreshDown at 50 starts at 0 with a 180 degree sweep.
        switch(mType) {
            case Progress:
                current1 = 360f * (mProgress / 100f);
                current2 = 90f;
                break;
            case PullToRefreshDown:
                current1 = 90f + -mProgress/100f*180f;
                current2 = 360f * (mProgress / 100f);
                break;
            case PullToRefreshLeft:
                current1 = 270f + -mProgress/100f*180f;
                current2 = 360f * (mProgress / 100f);
                break;
            case PullToRefreshRight:
                current1 = 180f + -mProgress/100f*180f;
                current2 = 360f * (mProgress / 100f);
                break;
            case PullToRefreshUp:
                current1 = 270f + -mProgress/100f*180f;
                current2 = 360f * (mProgress / 100f);
                break;
            default:
                current1 = 360f * (mProgress / 100f);
                current2 = 45f;
                break;
        }
        canvas.drawArc(rectF, current1, current2, false, mProgressPaint);
    }


    private void initialize() {
        mType = ProgressType.Progress;
        mDensity = getContext().getResources().getDisplayMetrics().density;

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStrokeWidth(4 * mDensity);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStrokeWidth(4 * mDensity);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The text starts fully transparent; onDraw sets its alpha on every frame.
        mTextPaint.setColor(Color.argb(0, 255, 255, 255));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(MAX_FONT_SIZE * mDensity);
        start();
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public ProgressType getType() {
        return mType;
    }

    public boolean isInAnimation() {
        return mInAnimation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);

        if (!TextUtils.isEmpty(mText)) {
            // Text alpha follows progress in integer math, e.g. 50 gives 50*255/100 = 127. While
            // animating it is forced fully opaque instead.
            mTextPaint.setColor(Color.argb(Math.round(mProgress * 255 / 100), 255, 255, 255));
            if (mInAnimation) {
                mTextPaint.setColor(Color.argb(255, 255, 255, 255));
            }
            canvas.drawText(mText, (float) getWidth() / 2, mTextCenterY, mTextPaint);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            // A new layout and text view are built on every draw, measured and laid out by hand,
            // then drawn straight onto this canvas rather than added to the view tree.
            LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            TextViewMultilineEllipse titleTextView=new TextViewMultilineEllipse(layout.getContext());
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mTitle);
            titleTextView.setSingleLine(false);
            titleTextView.setMaxLines(3);
            titleTextView.setTextSize(14);
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleTextView.setPadding(0, 5, 0, 0);
            titleTextView.setTextColor(Color.argb(Math.round(mProgress * 255 / 100), 255, 255, 255));

            titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

            layout.addView(titleTextView);

            // 标题画在圆环下方
            canvas.translate(0, (getHeight()+mOvalHeight)/2);

            int width = getWidth();
            // The title area is measured as a square whose side is the view's width.
            int height = getWidth();
            layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            layout.layout(0, 0, width, height);

            layout.draw(canvas);
        }
        // Each frame schedules the next one and advances 2 steps, so 0 runs 2, 4, up to 98 and
        // then wraps back to 0.
        if (mInAnimation) {
            postInvalidateDelayed(mAnimationDuration);
            mProgress += 2;
            mProgress %= 100;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Text size and baseline depend on getWidth and getHeight, which are only valid once
        // layout has run.
        calcTextProperty();
    }

    /**
     * Only the paint changes, not mCircleColor, and no redraw is requested, so the new colour
     * appears on the next draw.
     */
    public void setCirclePaintColor(int color) {
        mCirclePaint.setColor(color);
    }
    /**
     * No redraw is requested; the new size applies on the next draw.
     */
    public void setOvalSize(int width,int height){
       mOvalWidth=width;
       mOvalHeight=height;
    }

    public void setProgress(int progress) {
        if (progress < 0 || progress > 100) {
            throw new IllegalArgumentException("progress should be between 0 and 100");
        }
        mProgress = progress;
        invalidate();
    }

    public void setProgressPaintColor(int color) {
        mProgressPaint.setColor(color);
    }

    /**
     * Both widths are in dp: the first sets the background ring, the second the progress arc; the
     * arc rectangle is inset by the ring's width only.
     */
    public void setStrokeWidth(float width,float width1) {
        mCirclePaint.setStrokeWidth(width * mDensity);

        mProgressPaint.setStrokeWidth(width1 * mDensity);
    }

    public void setText(String text) {
        mText = text;
        calcTextProperty();
        invalidate();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(ProgressType type)
    {
        mType = type;
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        calcTextProperty();
        invalidate();
    }

    public void start() {
        start(100);
    }

    /**
     * Integer division means any duration under 100 gives a delay of 0 ms.
     */
    public void start(long duration) {
        mInAnimation = true;
        mAnimationDuration = duration / 100;
        postInvalidateDelayed(mAnimationDuration);
    }

    public void stop() {
        // Clearing the flag stops onDraw from scheduling more frames, and the text alpha then
        // follows mProgress again.
        mInAnimation = false;
        mAnimationDuration = 0;
        invalidate();
    }

    /**
     * Font size bounds in dp; calcTextFontSize multiplies them by the display density.
     */
    public final static int MIN_FONT_SIZE = 5;
    public final static int MAX_FONT_SIZE = 25;
}
