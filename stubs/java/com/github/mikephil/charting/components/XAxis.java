// Stand-in for MPAndroidChart (XAxis) written for this build.
package com.github.mikephil.charting.components;

/** The label axis; its labels are drawn below the plot. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private int mSpaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
    }

    /** Number of labels left out between two drawn labels (at least, more if they would overlap). */
    public int getSpaceBetweenLabels() { return mSpaceBetweenLabels; }

    public void setSpaceBetweenLabels(int labels) { mSpaceBetweenLabels = labels; }
}
