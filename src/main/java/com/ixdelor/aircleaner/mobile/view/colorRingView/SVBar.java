package com.ixdelor.aircleaner.mobile.view.colorRingView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bar for the saturation and value of the colour, from white through it to black.
 */
public class SVBar extends ColorBar {

    public SVBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int[] stops(int color) {
        return new int[]{0xFFFFFFFF, color, 0xFF000000};
    }
}
