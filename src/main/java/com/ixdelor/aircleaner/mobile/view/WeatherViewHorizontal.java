/*
 * Draws one filled bar anchored to the right edge whose length shows an air-quality level. setPm25
 * or setTvoc maps a reading onto a level from 0 to 5 through the threshold tables, and the bar
 * spans that many sixths of the width. The rectangle is computed in the setters and again in
 * onSizeChanged from the stored level; onDraw only paints it, except that a stored reading of 0
 * fills the whole view. When inflated from XML, the bar color comes from the WeatherView
 * styleable.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdelor.aircleaner.mobile.R;

public class WeatherViewHorizontal extends View {
	private Paint mRatePaint;
	private int mRateColor;
	private int defaultRateColor;
	private RectF mProgressRectf;

	/**
	 * Inclusive upper bounds for levels 5 down to 1: a lower reading gives a higher level and so a
	 * longer bar, and anything above the last bound gives level 0, an empty bar.
	 */
	private static final int[] PM25_STANDER_VALUE = new int[]{
																50,
																100,
																150,
																200,
																300
															};
	
	private static final int[] TVOC_STANDER_VALUE = new int[]{
																8,
																16,
																30,
																50,
																58
															};
	
	private int mPm25 = 0;
	private int mLevel = 0;
	
	
	public WeatherViewHorizontal(Context context) {
		super(context);
		// Views created in code get the fixed default color because no attributes are read.
		mRateColor = Color.parseColor("#ffBFEFFF");
		initVariable();
	}

	public WeatherViewHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initVariable();
	}

	public WeatherViewHorizontal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		initVariable();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WeatherView, 0, 0);
		defaultRateColor = Color.parseColor("#ffBFEFFF");
		
		try {
			// rate color attribute of the WeatherView styleable
			mRateColor = ta.getColor(4, defaultRateColor);
		} finally {
			ta.recycle();
		}
	}

	private void initVariable() {
		mRatePaint = new Paint();
		mRatePaint.setColor(mRateColor);
		mRatePaint.setAntiAlias(true);
		mRatePaint.setStyle(Paint.Style.FILL);
		// The view has no size yet during construction, so the rectangle starts empty until a
		// setter or onSizeChanged sizes it.
		mProgressRectf = new RectF(0, 0, getWidth(), getHeight());
	}

	/**
	 * Determines the width of this view
	 * @param measureSpec A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int width = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		width = MeasureSpec.getSize(measureSpec);
		// Under UNSPECIFIED the view measures 0; otherwise it takes exactly the size offered, and
		// measureHeight does the same.
		if (mode != MeasureSpec.UNSPECIFIED) {
			result = width;
		}
		return result;
	}

	/**
	 * Determines the height of this view
	 * @param measureSpec A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int height = MeasureSpec.getSize(measureSpec);
		if (mode != MeasureSpec.UNSPECIFIED) {
			result = height;
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: w = 600 and mLevel = 3 give pos 300, so the bar covers x from 300 to 600.
		float pos = w / 6f * mLevel;
		mProgressRectf.set(w - pos, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(0, 0);
		// A stored reading of exactly 0 overrides the computed rectangle and fills the whole view,
		// although 0 maps to level 5, which covers five sixths.
		if (mPm25 == 0) {
			mProgressRectf.set(0, 0, getWidth(), getHeight());
		}
		canvas.drawRect(mProgressRectf, mRatePaint);
		canvas.restore();
	}

	public void setPm25(int pm25) {
		// Uses the current width. Before layout the width is 0; onSizeChanged recomputes the bar
		// from the stored level once the size is known.
		float w = getWidth();
		int pm25Level = 0;
		if (pm25 <= PM25_STANDER_VALUE[0]) {
			pm25Level = 5;
		} else if (pm25 <= PM25_STANDER_VALUE[1]) {
			pm25Level = 4;
		} else if (pm25 <= PM25_STANDER_VALUE[2]) {
			pm25Level = 3;
		} else if (pm25 <= PM25_STANDER_VALUE[3]) {
			pm25Level = 2;
		} else if (pm25 <= PM25_STANDER_VALUE[4]) {
			pm25Level = 1;
		} else {
			pm25Level = 0;
		}
		mPm25 = pm25;
		mLevel = pm25Level;
		// E.g. pm25 = 120 is above 50 and 100 but at most 150, giving level 3; with a width of 600
		// the bar spans x 300 to 600.
		float pos = w/6 * pm25Level;
		mProgressRectf.set(getWidth() - pos, 0, getWidth(), getHeight());
		invalidate();
	}
	
	public void setTvoc(int Tvoc) {
		float w = getWidth();
		int pm25Level = 0;
		if (Tvoc <= TVOC_STANDER_VALUE[0]) {
			pm25Level = 5;
		} else if (Tvoc <= TVOC_STANDER_VALUE[1]) {
			pm25Level = 4;
		} else if (Tvoc <= TVOC_STANDER_VALUE[2]) {
			pm25Level = 3;
		} else if (Tvoc <= TVOC_STANDER_VALUE[3]) {
			pm25Level = 2;
		} else if (Tvoc <= TVOC_STANDER_VALUE[4]) {
			pm25Level = 1;
		} else {
			pm25Level = 0;
		}
		// The TVOC reading is stored in mPm25, so a TVOC of 0 also takes the full-width case in
		// onDraw.
		mPm25 = Tvoc;
		mLevel = pm25Level;
		float pos = w/6 * pm25Level;
		mProgressRectf.set(getWidth() - pos, 0, getWidth(), getHeight());
		invalidate();
	}
}
