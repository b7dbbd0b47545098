// Stand-in for MPAndroidChart (ILineDataSet) written for this build.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    boolean isDrawCubicEnabled();

    float getCubicIntensity();

    boolean isDrawFilledEnabled();

    int getFillColor();

    boolean isDrawValuesEnabled();
}
