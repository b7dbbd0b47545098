package com.ixdelor.aircleaner.mobile.view.colorRingView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bar for the value of the colour, from full to black.
 */
public class ValueBar extends ColorBar {

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int[] stops(int color) {
        return new int[]{color, 0xFF000000};
    }
}
