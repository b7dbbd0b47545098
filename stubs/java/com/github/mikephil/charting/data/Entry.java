// Stand-in for MPAndroidChart (Entry) written for this build.
package com.github.mikephil.charting.data;

/** One point: a value at an index of the chart's x labels. */
public class Entry {
    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
