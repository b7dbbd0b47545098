// Stand-in for MPAndroidChart (LineChart) written for this build.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A plain line chart view as the app sets it up: keeps its LineData and draws the left axis with
 * its grid, the x labels with theirs and each data set as a filled cubic line. No gestures, no
 * background, borders, legend or description, so those setters do nothing.
 */
public class LineChart extends View {
    private final float mDp = getResources().getDisplayMetrics().density;
    private Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDescPaint = new Paint(), mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private LineData mData;
    private String mNoDataText = "";
    private float mPhaseX = 1f;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12 * mDp);
        mPaint.setTextSize(10 * mDp);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public void setDescription(String description) {
    }

    public void setNoDataTextDescription(String text) {
        mNoDataText = text;
    }

    /** 7: the paint of the no-data text; 11: the description's. */
    public Paint getPaint(int which) {
        return which == 7 ? mInfoPaint : mDescPaint;
    }

    public void setPaint(Paint p, int which) {
        if (which == 7) mInfoPaint = p;
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Reveals the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        a.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        List<String> xs = mData.getXVals();
        int n = mAxisLeft.getLabelCount(), count = xs.size();
        float min = mAxisLeft.getAxisMinValue(), max = mAxisLeft.getAxisMaxValue(), pad = 8 * mDp, textH = mPaint.getTextSize();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mDp / 2);
        mPaint.setTypeface(mAxisLeft.getTypeface());
        mPaint.setTextAlign(Paint.Align.RIGHT);
        float left = pad + mPaint.measureText(String.valueOf(Math.round(max))) + 4 * mDp, top = pad,
                right = getWidth() - pad, bottom = getHeight() - pad - textH - 4 * mDp;
        for (int i = 0; i < n; i++) {
            float y = bottom - (bottom - top) * i / (n - 1);
            mPaint.setColor(mAxisLeft.getGridColor());
            canvas.drawLine(left, y, right, y, mPaint);
            mPaint.setColor(mAxisLeft.getTextColor());
            canvas.drawText(String.valueOf(Math.round(min + (max - min) * i / (n - 1))), left - 4 * mDp, y + textH / 3, mPaint);
        }
        mPaint.setColor(mAxisLeft.getAxisLineColor());
        canvas.drawLine(left, top, left, bottom, mPaint);
        float step = (right - left) / Math.max(count - 1, 1), widest = 0;
        mPaint.setTypeface(mXAxis.getTypeface());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (String s : xs) widest = Math.max(widest, mPaint.measureText(s));
        int every = Math.max(mXAxis.getSpaceBetweenLabels() + 1, (int) Math.ceil((widest + 2 * mDp) / step));
        for (int i = 0; i < count; i += every) {
            float x = left + step * i;
            mPaint.setColor(mXAxis.getGridColor());
            canvas.drawLine(x, top, x, bottom, mPaint);
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(xs.get(i), x, bottom + 2 * mDp + textH, mPaint);
        }
        mPaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        float limit = (count - 1) * mPhaseX;
        for (ILineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            float px = 0, py = 0, x0 = 0;
            int k = 0;
            for (; k < set.getEntryCount() && set.getEntryForIndex(k).getXIndex() <= limit; k++) {
                Entry e = set.getEntryForIndex(k);
                float x = left + step * e.getXIndex(), y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
                if (k == 0) {
                    path.moveTo(x, y);
                    x0 = x;
                } else {
                    float d = (x - px) * set.getCubicIntensity();
                    path.cubicTo(px + d, py, x - d, y, x, y);
                }
                px = x;
                py = y;
            }
            if (k == 0) continue;
            Path fill = new Path(path);
            fill.lineTo(px, bottom);
            fill.lineTo(x0, bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * mDp);
            canvas.drawPath(path, mPaint);
        }
    }
}
