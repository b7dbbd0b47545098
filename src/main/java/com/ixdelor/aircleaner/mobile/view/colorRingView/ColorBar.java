/*
 * Fills the whole view with a left-to-right linear gradient. Each subclass derives the gradient's
 * colour stops from mColor through stops(), and setColor stores a new colour and redraws.
 */
package com.ixdelor.aircleaner.mobile.view.colorRingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled with the gradient that stops(color) gives for the set colour.
 */
abstract class ColorBar extends View {
    private int mColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract int[] stops(int color);

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stops are spaced evenly because the positions are null. The shader is rebuilt on
        // each draw, so it follows the current width and colour.
        mPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, stops(mColor), null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
