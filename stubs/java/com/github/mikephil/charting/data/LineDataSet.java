// Stand-in for MPAndroidChart (LineDataSet) written for this build.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> mEntries;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private int mFillColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 1f;
    private float mCubicIntensity = 0.2f;
    private boolean mDrawCircles = true;
    private boolean mDrawCubic;
    private boolean mDrawFilled;
    private boolean mDrawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public String getLabel() { return mLabel; }

    public int getEntryCount() { return mEntries.size(); }

    public Entry getEntryForIndex(int index) { return mEntries.get(index); }

    public int getColor() { return mColor; }

    public void setColor(int color) { mColor = color; }

    public float getLineWidth() { return mLineWidth; }

    public void setLineWidth(float dp) { mLineWidth = dp; }

    public boolean isDrawCirclesEnabled() { return mDrawCircles; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    public boolean isDrawCubicEnabled() { return mDrawCubic; }

    public void setDrawCubic(boolean enabled) { mDrawCubic = enabled; }

    public float getCubicIntensity() { return mCubicIntensity; }

    public void setCubicIntensity(float intensity) { mCubicIntensity = intensity; }

    public boolean isDrawFilledEnabled() { return mDrawFilled; }

    public void setDrawFilled(boolean enabled) { mDrawFilled = enabled; }

    public int getFillColor() { return mFillColor; }

    public void setFillColor(int color) { mFillColor = color; }

    public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
}
