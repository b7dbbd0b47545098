// Stand-in for MPAndroidChart (YAxis) written for this build.
package com.github.mikephil.charting.components;

/** A value axis from its minimum to its maximum with evenly spaced labels. */
public class YAxis extends AxisBase {
    private int mLabelCount = 6;
    private float mMin, mMax = 1;

    public int getLabelCount() { return mLabelCount; }

    public void setLabelCount(int count, boolean force) { mLabelCount = Math.max(2, count); }

    public float getAxisMinValue() { return mMin; }

    public void setAxisMinValue(float min) { mMin = min; }

    public float getAxisMaxValue() { return mMax; }

    public void setAxisMaxValue(float max) { mMax = max; }
}
