package com.ixdelor.aircleaner.mobile.view.colorRingView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bar for the opacity of the colour, from opaque to transparent.
 */
public class OpacityBar extends ColorBar {

    public OpacityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int[] stops(int color) {
        return new int[]{color, color & 0x00FFFFFF};
    }
}
