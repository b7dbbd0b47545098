package com.ixdelor.aircleaner.mobile.view.colorRingView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bar for the saturation of the colour, from full to white.
 */
public class SaturationBar extends ColorBar {

    public SaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int[] stops(int color) {
        return new int[]{color, 0xFFFFFFFF};
    }
}
