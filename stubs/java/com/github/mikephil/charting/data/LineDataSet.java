// Stand-in for MPAndroidChart (LineDataSet) written for this build.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Drawn as a filled cubic line without circles or values, as the app sets every set. */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> mEntries;
    private int mColor = Color.rgb(140, 234, 255);
    private int mFillColor = mColor;
    private float mLineWidth = 1f;
    private float mCubicIntensity = 0.2f;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
    }

    public int getEntryCount() { return mEntries.size(); }

    public Entry getEntryForIndex(int index) { return mEntries.get(index); }

    public int getColor() { return mColor; }

    public void setColor(int color) { mColor = color; }

    public float getLineWidth() { return mLineWidth; }

    public void setLineWidth(float dp) { mLineWidth = dp; }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawCubic(boolean enabled) {
    }

    public float getCubicIntensity() { return mCubicIntensity; }

    public void setCubicIntensity(float intensity) { mCubicIntensity = intensity; }

    public void setDrawFilled(boolean enabled) {
    }

    public int getFillColor() { return mFillColor; }

    public void setFillColor(int color) { mFillColor = color; }

    public void setDrawValues(boolean enabled) {
    }
}
