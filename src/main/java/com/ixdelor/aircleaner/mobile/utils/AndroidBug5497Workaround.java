package com.ixdelor.aircleaner.mobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Full-screen windows do not resize for the soft keyboard (Android issue 5497): the given view
 * is shrunk to the visible height while the keyboard shows, and restored when it hides.
 */
public class AndroidBug5497Workaround {

    private final View mView;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity, View view) {
        new AndroidBug5497Workaround(view);
    }

    private AndroidBug5497Workaround(View view) {
        mView = view;
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mView.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow == mUsableHeightPrevious) return;
        int fullHeight = mView.getRootView().getHeight();
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // More than a quarter of the screen hidden means the keyboard is up.
        params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
        mView.requestLayout();
        mUsableHeightPrevious = usableHeightNow;
    }
}
