// Stand-in for MPAndroidChart (Legend) written for this build.
package com.github.mikephil.charting.components;

/** The legend, which the app keeps disabled: it is not drawn. */
public class Legend extends ComponentBase {
    public enum LegendPosition { LEFT_OF_CHART }

    public void setPosition(LegendPosition position) {
    }
}
