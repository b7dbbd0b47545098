package com.ixdelor.aircleaner.mobile.view.colorRingView;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar filled with the gradient that stops(color) gives for the set colour, and a
 * pointer the user drags along it, filled with the colour under it.
 */
abstract class ColorBar extends View {
    private int mColor = 0xFFFF0000;
    private float mPos;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();

    ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract int[] stops(int color);

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    /** The colour of the gradient at the pointer. */
    private int pointerColor(int[] stops) {
        float seg = mPos * (stops.length - 1);
        int i = Math.min((int) seg, stops.length - 2);
        return (Integer) mEvaluator.evaluate(seg - i, stops[i], stops[i + 1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        float w = getWidth() - 2 * r;
        int[] stops = stops(mColor);
        mPaint.setShader(new LinearGradient(r, 0, r + w, 0, stops, null, Shader.TileMode.CLAMP));
        canvas.drawRect(r, r / 2, r + w, r * 1.5f, mPaint);
        mPaint.setShader(null);
        mPaint.setColor(0xFF888888);
        canvas.drawCircle(r + w * mPos, r, r, mPaint);
        mPaint.setColor(pointerColor(stops));
        canvas.drawCircle(r + w * mPos, r, r * 0.8f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 2f;
        mPos = Math.max(0, Math.min(1, (event.getX() - r) / Math.max(1, getWidth() - 2 * r)));
        invalidate();
        return true;
    }
}
