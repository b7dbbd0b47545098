// Stand-in for MPAndroidChart (ILineDataSet) written for this build.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    float getCubicIntensity();

    int getFillColor();
}
