// Stand-in for MPAndroidChart (YAxis) written for this build.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private int mLabelCount = 6;
    private Float mMin;
    private Float mMax;

    public int getLabelCount() { return mLabelCount; }

    /** Labels are always evenly spaced from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) { mLabelCount = Math.max(2, count); }

    public Float getAxisMinValue() { return mMin; }

    public void setAxisMinValue(float min) { mMin = min; }

    public Float getAxisMaxValue() { return mMax; }

    public void setAxisMaxValue(float max) { mMax = max; }
}
