/*
 * Tints the image while the view is pressed and removes the tint when released.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that darkens its image while pressed.
 */
public class ClickableImageView extends ImageView {

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // Black at alpha 0x55, about a third, laid over the image.
            setColorFilter(0x55000000);
        } else {
            clearColorFilter();
        }
    }
}
