/*
 * Draws the names of a CityInfo list as evenly spaced rows down the view and turns touches into a
 * selected row. onTouchEvent maps the finger's y to a row index, stores it in mChoose, shows that
 * name in the overlay and tells the listener. onDraw then highlights the mChoose row. Lifting or
 * cancelling the touch clears the choice and hides the overlay. setOverlay and
 * setOnLetterChangedListener must be called before the bar is touched while its list is non-empty.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.model.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index bar: draws the section names top to bottom and reports the one under the finger,
 * showing it in the overlay while touched.
 */
public class SideLetterBar extends View {
    private List<CityInfo> mList = new ArrayList<>();
    /**
     * Index of the highlighted row, or -1 while nothing is touched.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mOverlay;
    private OnLetterChangedListener mListener;

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 sp to pixels, so the labels follow the user's font scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNumberList(List<CityInfo> list) {
        mList = list;
        invalidate();
    }

    public void setOverlay(TextView overlay) {
        mOverlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mList.size();
        // Row height. The max keeps the division defined for an empty list, though no row is drawn
        // then.
        float h = (float) getHeight() / Math.max(n, 1);
        for (int i = 0; i < n; i++) {
            mPaint.setColor(i == mChoose ? 0xFF1E9FE6 : 0xFF666666);
            // The baseline centres the text in row i: ascent is negative, so with h=20, ascent=-11
            // and descent=3 the baseline sits 14 px into the row.
            canvas.drawText(mList.get(i).getName(), getWidth() / 2f,
                    h * i + (h - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = mList.size();
        if (n == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            mOverlay.setVisibility(View.GONE);
        } else {
            // Finds the row under the finger, clamped so that drags above or below the view pick
            // the first or last row. For example, y=150 in a 300 px bar of 10 rows gives 5.
            int index = Math.max(0, Math.min(n - 1, (int) (event.getY() / getHeight() * n)));
            // The overlay and the listener hear only a change of row, not every move within one
            // row.
            if (index != mChoose) {
                mChoose = index;
                String name = mList.get(index).getName();
                mOverlay.setText(name);
                mOverlay.setVisibility(View.VISIBLE);
                mListener.onLetterChanged(name);
            }
        }
        invalidate();
        // Consuming every event for a non-empty list keeps the following MOVE and UP events coming
        // to this view.
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
