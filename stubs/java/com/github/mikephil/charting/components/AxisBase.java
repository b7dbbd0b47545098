// Stand-in for MPAndroidChart (AxisBase) written for this build.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** An axis; its line and grid lines are always drawn, as the app asks. */
public abstract class AxisBase extends ComponentBase {
    private int mAxisLineColor = Color.GRAY;
    private int mGridColor = Color.GRAY;

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public int getAxisLineColor() { return mAxisLineColor; }

    public void setAxisLineColor(int color) { mAxisLineColor = color; }

    public int getGridColor() { return mGridColor; }

    public void setGridColor(int color) { mGridColor = color; }
}
