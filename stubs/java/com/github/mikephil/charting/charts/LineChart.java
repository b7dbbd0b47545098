// Stand-in for MPAndroidChart (LineChart) written for this build.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * A plain line chart view: keeps its LineData and draws the left axis, the x labels, the grid and
 * each data set's line (and fill). It has no touch gestures, so the gesture setters are no-ops.
 */
public class LineChart extends View {
    public static final int PAINT_INFO = 7;
    public static final int PAINT_DESCRIPTION = 11;

    private final float mDp = getResources().getDisplayMetrics().density;
    private Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private LineData mData;
    private String mDescription = "";
    private String mNoDataText = "";
    private boolean mDrawGridBackground = true;
    private boolean mDrawBorders;
    private float mPhaseX = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12 * mDp);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(9 * mDp);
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
        mDescription = description;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataText = text;
    }

    /** PAINT_INFO: the no-data text; PAINT_DESCRIPTION: the description. */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? mInfoPaint : which == PAINT_DESCRIPTION ? mDescPaint : null;
    }

    public void setPaint(Paint p, int which) {
        if (which == PAINT_INFO) {
            mInfoPaint = p;
        } else if (which == PAINT_DESCRIPTION) {
            mDescPaint = p;
        }
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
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
        int w = getWidth(), h = getHeight();
        if (mData == null || mData.getDataSets().isEmpty()) {
            canvas.drawText(mNoDataText, w / 2f, h / 2f, mInfoPaint);
            return;
        }
        List<String> xVals = mData.getXVals();
        List<ILineDataSet> sets = mData.getDataSets();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        int count = xVals.size();
        for (ILineDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        if (mAxisLeft.getAxisMinValue() != null) min = mAxisLeft.getAxisMinValue();
        if (mAxisLeft.getAxisMaxValue() != null) max = mAxisLeft.getAxisMaxValue();
        if (min > max) min = max = 0;
        if (max == min) max = min + 1;
        int labels = mAxisLeft.getLabelCount();
        float pad = 8 * mDp, textH = mPaint.getTextSize();
        float left = pad, top = pad, right = w - pad, bottom = h - pad;
        if (mAxisLeft.isEnabled()) {
            mPaint.setTypeface(mAxisLeft.getTypeface());
            left += Math.max(mPaint.measureText(label(min)), mPaint.measureText(label(max))) + 4 * mDp;
        }
        if (mXAxis.isEnabled()) bottom -= textH + 4 * mDp;
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        mPaint.setStrokeWidth(mDp / 2);
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < labels; i++) {
                float v = min + (max - min) * i / (labels - 1), y = bottom - (bottom - top) * i / (labels - 1);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mAxisLeft.getGridColor());
                    canvas.drawLine(left, y, right, y, mPaint);
                }
                mPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(label(v), left - 4 * mDp, y + textH / 3, mPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                mPaint.setColor(mAxisLeft.getAxisLineColor());
                canvas.drawLine(left, top, left, bottom, mPaint);
            }
        }
        float step = (right - left) / Math.max(count - 1, 1);
        if (mXAxis.isEnabled()) {
            mPaint.setTypeface(mXAxis.getTypeface());
            mPaint.setTextAlign(Paint.Align.CENTER);
            float widest = 0;
            for (String s : xVals) widest = Math.max(widest, mPaint.measureText(s));
            int every = Math.max(mXAxis.getSpaceBetweenLabels() + 1, (int) Math.ceil((widest + 2 * mDp) / step));
            for (int i = 0; i < count; i += every) {
                float x = left + step * i;
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mXAxis.getGridColor());
                    canvas.drawLine(x, top, x, bottom, mPaint);
                }
                if (i < xVals.size()) {
                    mPaint.setColor(mXAxis.getTextColor());
                    canvas.drawText(xVals.get(i), x, bottom + 2 * mDp + textH, mPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getAxisLineColor());
                canvas.drawLine(left, bottom, right, bottom, mPaint);
            }
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        float limit = (count - 1) * mPhaseX;
        for (ILineDataSet set : sets) {
            Path path = new Path();
            float px = 0, py = 0, firstX = 0;
            int n = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() > limit) break;
                float x = left + step * e.getXIndex(), y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
                if (n++ == 0) {
                    path.moveTo(x, y);
                    firstX = x;
                } else if (set.isDrawCubicEnabled()) {
                    float d = (x - px) * set.getCubicIntensity();
                    path.cubicTo(px + d, py, x - d, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                px = x;
                py = y;
            }
            if (n == 0) continue;
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * mDp);
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() > limit) break;
                float x = left + step * e.getXIndex(), y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(x, y, 3 * mDp, mPaint);
                if (set.isDrawValuesEnabled()) canvas.drawText(label(e.getVal()), x, y - 5 * mDp, mPaint);
            }
        }
        mPaint.setStrokeWidth(mDp / 2);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        if (mLegend.isEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTypeface(mLegend.getTypeface());
            mPaint.setTextAlign(Paint.Align.LEFT);
            float y = top;
            for (ILineDataSet set : sets) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(pad, y, pad + textH, y + textH, mPaint);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(String.valueOf(set.getLabel()), pad + textH * 1.5f, y + textH * 0.9f, mPaint);
                y += textH * 1.5f;
            }
        }
        if (mDescription != null && mDescription.length() > 0) {
            canvas.drawText(mDescription, w - pad, h - pad, mDescPaint);
        }
    }

    private static String label(float v) {
        return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }
}
