// Stand-in for MPAndroidChart (Legend) written for this build.
package com.github.mikephil.charting.components;

/** Colour boxes with the data sets' labels, drawn in a column at the chart's left. */
public class Legend extends ComponentBase {
    public enum LegendPosition { LEFT_OF_CHART }

    public void setPosition(LegendPosition position) {
        // LEFT_OF_CHART is the only position: nothing to change.
    }
}
