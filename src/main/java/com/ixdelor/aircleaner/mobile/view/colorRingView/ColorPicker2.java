package com.ixdelor.aircleaner.mobile.view.colorRingView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.AppApplication;

/**
 * Ring-shaped view. It draws the title text at the centre, six fixed-colour bands along a 330°
 * arc, and a background-coloured overlay that is cleared from the start of the arc in proportion
 * to mPercent. It also keeps picker state (angle, centre colours, listeners) that survives save
 * and restore.
 */
public class ColorPicker2 extends View {

    // Some saved state constants.
    private static final String STATE_PARENT = "parent";
    private static final String STATE_ANGLE = "angle";
    private static final String STATE_OLD_COLOR = "color";
    private static final String STATE_SHOW_OLD_COLOR = "showColor";

    /**
     * Angle in degrees (about 6.59°), trimmed from each end of the 330° span. POSITIONS and every
     * drawArc call depend on it, so change them together.
     */
    private static final float xOffset = (float) Math.toDegrees(Math.asin(0.11475409836065574));
    /**
     * Colors used to make the color wheel gradient.
     */
    private static final int[] COLORS = new int[]{-9909504, -9909504, -531712, -531712, -292594, -292594,
            -2151424, -2151424, -4909893, -4909893, -9567116, -9567116};

    /**
     * Stops come in pairs that share a colour, so each colour forms a flat band. Each value is an
     * angle within 330° divided by 330, then scaled by 11/12 (330/360) into a fraction of the full
     * turn. Example: band width is (330 - 2*6.59)/6 ≈ 52.8°, so stop 1 ≈ (9.88 + 52.8)/330*11/12 ≈
     * 0.174. The array must stay the same length as COLORS.
     */
    private static final float[] POSITIONS = new float[]{0, (xOffset * 1.5f + (330 - xOffset * 2) / 6) / 330 * 11f / 12, (xOffset * 2.5f + (330 - xOffset * 2) / 6) / 330 * 11f / 12,
            (xOffset * 1.5f + (330 - xOffset * 2) / 6 * 2) / 330 * 11f / 12, (xOffset * 2.5f + (330 - xOffset * 2) / 6 * 2) / 330 * 11f / 12, (xOffset * 1.5f + (330 - xOffset * 2) / 6 * 3) / 330 * 11f / 12,
            (xOffset * 2.5f + (330 - xOffset * 2) / 6 * 3) / 330 * 11f / 12, (xOffset * 1.5f + (330 - xOffset * 2) / 6 * 4) / 330 * 11f / 12, (xOffset * 2.5f + (330 - xOffset * 2) / 6 * 4) / 330 * 11f / 12,
            (xOffset * 1.5f + (330 - xOffset * 2) / 6 * 5) / 330 * 11f / 12, (xOffset * 2.5f + (330 - xOffset * 2) / 6 * 5) / 330 * 11f / 12, 1
    };
    private static final int[] COLORS_0 = {-9909504, -531712, -292594, -2151424, -4909893, -9567116};
    private static final int[] COLORS_1 = {-5514099, -2434164, -2380404, -2388852, -3306277, -5206821};
    private static final int[] COLORS_2 = {-5972618, -2302346, -2186890, -2197898, -3442978, -5933346};
    /**
     * Supplies the six band colours drawn in onDraw, with index 0 at the start of the arc.
     */
    private static final int[] COLORS_3 = {-7027093, -3815573, -3698069, -3708053, -4822073, -6984761};
    private static final int[] COLORS_4 = {-7352485, -3289253, -3175589, -3187877, -4629553, -7382065};
    private static final int[] COLORS_5 = {-2622799, -394575, -339791, -347727, -1199622, -2969094};

    /**
     * {@code Paint} instance used to draw the color wheel.
     */
    private Paint mColorWheelPaint;

    /**
     * Gradient shader built from the wheel colors.
     */
    private Shader mShader;

    /**
     * The rectangular area used to draw the color wheel.
     */
    private
    RectF mColorWheelRectangle = new RectF();

    /**
     * The rectangular area used to draw the center.
     */
    private
    RectF mCenterRectangle = new RectF();

    /**
     * The Paint instance used to draw the new color in the center.
     */
    private
    Paint mCenterNewPaint;


    /**
     * The Paint instance used to draw the old color in the center.
     */
    private
    Paint mCenterOldPaint;


    /**
     * The Paint instance used to draw the halo of the center.
     */
    private
    Paint mCenterHaloPaint;


    /**
     * The Paint instance used to draw the pointer's halo.
     */
    private
    Paint mPointerHaloPaint;

    /**
     * The Paint instance used to draw the pointer's "fill".
     */
    private
    Paint mPointerColor;

    /**
     * The pointer's position expressed as an angle (in rads).
     */
    private
    float mAngle;

    /**
     * The width in pixels of the color wheel thickness.
     */
    private
    int mColorWheelThickness;

    /**
     * The radius in pixels of the color wheel.
     */
    private
    int mColorWheelRadius;

    /**
     * The radius in pixels of the color center.
     */
    private
    int mColorCenterRadius;

    /**
     * The radius in pixels of the color center halo.
     */
    private
    int mColorCenterHaloRadius;

    /**
     * The preferred radius in pixels of the color wheel.
     */
    private
    int mPreferredColorWheelRadius;

    /**
     * The preferred radius in pixels of the color center.
     */
    private
    int mPreferredColorCenterRadius;

    /**
     * The preferred radius in pixels of the color center halo.
     */
    private
    int mPreferredColorCenterHaloRadius;

    /**
     * The radius in pixels of the pointer.
     */
    private
    int mColorPointerRadius;

    /**
     * The radius in pixels of the pointer halo.
     */
    private
    int mColorPointerHaloRadius;

    /**
     * Current pointer's color.
     */
    private
    int mColor;

    /**
     * New center color.
     */
    private
    int mCenterNewColor;

    /**
     * Old center color.
     */
    private
    int mCenterOldColor;

    private int oldChangedListenerColor;

    private int oldSelectedListenerColor;

    private OnColorChangedListener onColorChangedListener;

    private
    OnColorSelectedListener onColorSelectedListener;

    /**
     * Whether the user is moving the pointer.
     */
    private boolean mUserIsMovingPointer = false;

    /**
     * HSV Colors.
     */
    private float[] mHSV = new float[3];

    private SVBar mSVbar = null;

    private OpacityBar mOpacityBar = null;

    /**
     * SaturationBar to adjust the saturation.
     */
    private SaturationBar mSaturationBar = null;

    /**
     * {@code true} if enabled. {@code false} otherwise.
     * <p>
     * Default: {@code true}.
     */
    private boolean mTouchAnywhereOnColorWheelEnabled = true;

    /**
     * ValueBar to adjust the value.
     */
    private ValueBar mValueBar = null;

    /**
     * {@code true} if the old selected color should be shown in the center.
     */
    private boolean mShowCenterOldColor;

    private float mTranslationOffset;

    private float mSlopX;
    private float mSlopY;

    private float mPercent = 0;
    /**
     * Overwritten in init by the Bg_color attribute or its resource default.
     */
    private int mBgColor = 0xFFE1E1E1;


    private Rect mTextBound = null;
    private Paint mTextPaint = null;
    private String mTitleText = null;
    private int mTitleTextColor = 0;
    private int mTitleTextSize = 0;

    public ColorPicker2(Context context) {
        super(context);
        init(null, 0);
    }

    public ColorPicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ColorPicker2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    public OnColorChangedListener getOnColorChangedListener() {
        return onColorChangedListener;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
    }

    public
    OnColorSelectedListener getOnColorSelectedListener() {
        return onColorSelectedListener;
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPicker, defStyle, 0);
        final Resources res = getContext().getResources();

        mColorWheelThickness = typedArray.getDimensionPixelSize(
                R.styleable.ColorPicker_color_wheel_thickness,
                res.getDimensionPixelSize(R.dimen.color_wheel_thickness));
        mColorWheelRadius = typedArray.getDimensionPixelSize(
                R.styleable.ColorPicker_color_wheel_radius,
                res.getDimensionPixelSize(R.dimen.color_wheel_radius));
        // The preferred values keep the XML sizes. onMeasure overwrites the live radii and scales
        // them from these copies.
        mPreferredColorWheelRadius = mColorWheelRadius;
        mColorCenterRadius = typedArray.getDimensionPixelSize(
                R.styleable.ColorPicker_color_center_radius,
                res.getDimensionPixelSize(R.dimen.color_center_radius));
        mPreferredColorCenterRadius = mColorCenterRadius;
        mColorCenterHaloRadius = typedArray.getDimensionPixelSize(
                R.styleable.ColorPicker_color_center_halo_radius,
                res.getDimensionPixelSize(R.dimen.color_center_halo_radius));
        mPreferredColorCenterHaloRadius = mColorCenterHaloRadius;
        mColorPointerRadius = typedArray.getDimensionPixelSize(
                R.styleable.ColorPicker_color_pointer_radius,
                res.getDimensionPixelSize(R.dimen.color_pointer_radius));
        mColorPointerHaloRadius = typedArray.getDimensionPixelSize(
                R.styleable.ColorPicker_color_pointer_halo_radius,
                res.getDimensionPixelSize(R.dimen.color_pointer_halo_radius));

        mBgColor = typedArray.getColor(R.styleable.ColorPicker_Bg_color,
                res.getColor(R.color.whell_bg_color));

        mTitleText = typedArray.getString(R.styleable.ColorPicker_text);
        if (mTitleText == null) {
            mTitleText = "";
        }
        mTitleTextColor = typedArray.getColor(R.styleable.ColorPicker_text_color, Color.RED);
        // With COMPLEX_UNIT_PX, applyDimension returns 20 unchanged, so the default size is 20 raw
        // pixels.
        mTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.ColorPicker_text_size, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));

        // Every attribute must be read above this line, because the array may not be used after
        // recycle.
        typedArray.recycle();

        // Start angle -π/2. The paints below are seeded with the colour at this same angle, so
        // pointer, new centre and old centre agree until a restore or setter changes them.
        mAngle = (float) (- Math.PI / 2);

        // Init paint objects.

        mShader = new SweepGradient(0, 0, COLORS, POSITIONS);

        mColorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorWheelPaint.setStyle(Paint.Style.STROKE);
        mColorWheelPaint.setStrokeWidth(mColorWheelThickness);
        mColorWheelPaint.setStrokeCap(Paint.Cap.ROUND);

        mPointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerHaloPaint.setColor(Color.BLACK);
        mPointerHaloPaint.setAlpha(0x50);

        mPointerColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerColor.setColor(calculateColor((float) (- Math.PI / 2)));

        mCenterNewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterNewPaint.setColor(calculateColor((float) (- Math.PI / 2)));
        mCenterNewPaint.setStyle(Paint.Style.FILL);

        mCenterOldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterOldPaint.setColor(calculateColor((float) (- Math.PI / 2)));
        mCenterOldPaint.setStyle(Paint.Style.FILL);

        mCenterHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterHaloPaint.setColor(Color.BLACK);
        // Alpha 0 keeps the centre halo invisible.
        mCenterHaloPaint.setAlpha(0x00);

        mCenterNewColor = calculateColor((float) (- Math.PI / 2));
        mCenterOldColor = calculateColor((float) (- Math.PI/2 ));
        mShowCenterOldColor = true;

        mTextBound = new Rect();
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTitleTextSize);
        mTextPaint.setColor(mTitleTextColor);
        // mTitleText comes from the text attribute, and is empty if that attribute is
        // absent. The bounds are measured before the typeface below is applied.
        mTextPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mTextBound);

        if(AppApplication.mAppTextTypeFace != null){
            mTextPaint.setTypeface(AppApplication.mAppTextTypeFace);
        }

    }

    /**
     * onDraw passes mTitleText straight to drawText, so it should not be null.
     */
    public void setText(String text) {
        mTitleText = text;
        refreshTheLayout();
    }

    /**
     * onDraw reads mPercent as 0–100 of the arc. Values outside that range are used as given.
     */
    public void setPercent(float percent) {
        mPercent = percent;
        refreshTheLayout();
    }

    public void refreshTheLayout() {
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Baseline is the vertical centre pushed down by the font descent.
        float y = centerY + (fm.descent);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mTitleText, centerX, y, mTextPaint);

        // save/restore limits the translate and rotate to the bands, so the overlay bitmap is
        // drawn at the unrotated origin.
        canvas.save();
        canvas.translate(mTranslationOffset, mTranslationOffset);
        // Arc angles start at 3 o'clock and run clockwise. After rotating 105°, the 330° span
        // covers 105°..435°, leaving a 30° gap centred straight below the centre.
        canvas.rotate(105f);
        mColorWheelPaint.setShader(null);

        // Bands are drawn last to first. The round end cap of each band then lies over the start
        // of the band after it, so reversing the order changes which colour shows at each seam.
        mColorWheelPaint.setColor(COLORS_3[5]);
        canvas.drawArc(mColorWheelRectangle, xOffset + (330 - xOffset *2) / 6 * 5, (330 - xOffset *2) / 6, false, mColorWheelPaint);

        mColorWheelPaint.setColor(COLORS_3[4]);
        canvas.drawArc(mColorWheelRectangle, xOffset + (330 - xOffset *2) / 6 * 4, (330 - xOffset *2) / 6, false, mColorWheelPaint);

        mColorWheelPaint.setColor(COLORS_3[3]);
        canvas.drawArc(mColorWheelRectangle, xOffset + (330 - xOffset *2) / 6 * 3, (330 - xOffset *2) / 6, false, mColorWheelPaint);

        mColorWheelPaint.setColor(COLORS_3[2]);
        canvas.drawArc(mColorWheelRectangle, xOffset + (330 - xOffset *2) / 6 * 2, (330 - xOffset *2) / 6, false, mColorWheelPaint);

        mColorWheelPaint.setColor(COLORS_3[1]);
        canvas.drawArc(mColorWheelRectangle, xOffset + (330 - xOffset *2) / 6 , (330 - xOffset *2) / 6, false, mColorWheelPaint);

        mColorWheelPaint.setColor(COLORS_3[0]);
        canvas.drawArc(mColorWheelRectangle, xOffset , (330 - xOffset *2) / 6, false, mColorWheelPaint);
        canvas.restore();
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        // Two pixels wider than the bands so the overlay also hides their antialiased edges.
        mPaint.setStrokeWidth(mColorWheelThickness + 2);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mBgColor);
        // Offscreen bitmap, so that SRC_IN acts only on the background ring and not on the text
        // and bands already on the view canvas.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasBit = new Canvas(bitmap);
        canvasBit.translate(mTranslationOffset, mTranslationOffset);
        canvasBit.rotate(105f);
        canvasBit.drawArc(mColorWheelRectangle, xOffset, (330 - xOffset * 2), false, mPaint);
        mPaint.setAlpha(0);
        // SRC_IN with a fully transparent source leaves alpha 0 wherever it draws. This cuts a
        // hole in the background ring and lets the bands show through. Example: mPercent 50 gives
        // a sweep of ≈ 158.4° from the arc start.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasBit.drawArc(mColorWheelRectangle, xOffset, (330 - xOffset * 2) * mPercent / 100, false, mPaint);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wheel diameter plus the pointer halo on each side.
        final int intrinsicSize = 2 * (mPreferredColorWheelRadius + mColorPointerHaloRadius);

        // Variables to store the measured width and height
        int width;
        int height;

        // Get the mode and size of hte given MeasureSpecs
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Measure the width
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            width = Math.min(intrinsicSize, widthSize);
        } else {
            // Be whatever you want
            width = intrinsicSize;
        }

        // Measure the height
        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            height = Math.min(intrinsicSize, heightSize);
        } else {
            // Be whatever you want
            height = intrinsicSize;
        }

        // Use the smaller side so the view stays square.
        int cand = Math.min(width, height);
        // The smaller side is used for both dimensions, so the arc rectangle below stays circular.
        setMeasuredDimension(cand, cand);

        // Calculate the tranlation offset.
        mTranslationOffset = cand * 0.5f;

        // Example: side 400, thickness 20, pointer halo 10 gives radius 170.
        mColorWheelRadius = cand / 2 - mColorWheelThickness - mColorPointerHaloRadius;

        int square = mColorWheelRadius;
        mColorWheelRectangle.set(-square, -square, square, square);

        // Centre radii scale with the wheel. Example: preferred centre 50 and preferred wheel 200
        // with an actual wheel of 170 gives 42.
        mColorCenterRadius = (int) (mPreferredColorCenterRadius * ((float) mColorWheelRadius / (float) mPreferredColorWheelRadius));
        mColorCenterHaloRadius = (int) (mPreferredColorCenterHaloRadius * ((float) mColorWheelRadius / (float) mPreferredColorWheelRadius));

        int squareCenter = mColorCenterRadius;
        mCenterRectangle.set(-squareCenter, -squareCenter, squareCenter, squareCenter);
    }

    /**
     * Linear interpolation from s to d, rounded. p is in [0, 1) when called from calculateColor.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

    /**
     * Calculate the color using the supplied angle.
     *
     * @param angle The selected color's position expressed as angle (in rad).
     * @return The ARGB value of the color on the color wheel at the specified angle.
     */
    private
    int calculateColor(float angle) {
        // Converts radians to turns and wraps negatives once. Example: -π/2 gives -0.25, which
        // becomes 0.75.
        float unit = (float) (angle / (2 * Math.PI));
        if (unit < 0) {
            unit += 1;
        }

        // One +1 cannot lift angles below -2π, so they fall through to the first colour. Angles of
        // 2π or more give the last colour.
        if (unit <= 0) {
            mColor = COLORS[0];
            return COLORS[0];
        }
        if (unit >= 1) {
            mColor = COLORS[COLORS.length - 1];
            return COLORS[COLORS.length - 1];
        }

        // Steps evenly across the 11 intervals of COLORS without using POSITIONS. Example: unit
        // 0.75 gives p = 8.25, a 25% blend from COLORS[8] to COLORS[9].
        float p = unit * (COLORS.length - 1);
        int i = (int) p;
        p -= i;

        // calculate gradient color
        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        // Also stores the result in mColor as a side effect.
        mColor = Color.argb(a, r, g, b);
        return Color.argb(a, r, g, b);
    }

    /**
     * Get the selected color from the color wheel.
     *
     * @return the selected color.
     */
    public int getColor() {
        return mCenterNewColor;
    }

    /**
     * Set the new selected color to be displayed in the center of the control.
     *
     * @param color New color.
     */
    public void setNewCenterColor(int color) {
        mCenterNewColor = color;
        mCenterNewPaint.setColor(color);
        // Old colour 0 is treated as unset, so the first new colour also becomes the old colour.
        if (mCenterOldColor == 0) {
            mCenterOldColor = color;
            mCenterOldPaint.setColor(color);
        }
        // Reports only when the colour differs from the last one reported. The tracker starts at
        // 0, so a first change to colour 0 is not reported.
        if (onColorChangedListener != null && color != oldChangedListenerColor) {
            onColorChangedListener.onColorChanged(color);
            oldChangedListenerColor = color;
        }

        invalidate();
    }

    /**
     * Set the center's old color to be displayed.
     *
     * @param color Old color.
     */
    public void setOldCenterColor(int color) {
        mCenterOldColor = color;
        mCenterOldPaint.setColor(color);
        invalidate();
    }

    /**
     * Get the old color displayed in the center of the control.
     *
     * @return the old color.
     */
    public int getOldCenterColor() {
        return mCenterOldColor;
    }

    /**
     * Set whether the old color should be shown.
     *
     * @param show {@code true} to indicate that the old center color should be shown.
     */
    public void setShowOldCenterColor(boolean show) {
        mShowCenterOldColor = show;
        invalidate();
    }

    /**
     * Returns whether the old center color is being shown or not.
     *
     * @return {@code true} if it's being shown {@code false} otherwise.
     */
    public boolean getShowOldCenterColor() {
        return mShowCenterOldColor;
    }

    /**
     * This enables touching anywhere on the Color Wheel so that the colors will change accordingly.
     *
     * @param enabled Should be {@code true} if touching anywhere on the ColorWheel is allowed or {@code false}
     *                if the selector should be taken by the user.
     */
    public void setTouchAnywhereOnColorWheelEnabled(boolean enabled) {
        this.mTouchAnywhereOnColorWheelEnabled = enabled;
    }

    /**
     * Returns whether it is possible to change the color by touching anywhere in the color wheel or not.
     *
     * @return {@code true} if it's enabled {@code false} if it's not.
     */
    public boolean getTouchAnywhereOnColorWheel() {
        return this.mTouchAnywhereOnColorWheelEnabled;
    }

    public void changeOpacityBarColor(int color) {
        if (mOpacityBar != null) {
            mOpacityBar.setColor(color);
        }
    }

    public void changeSaturationBarColor(int color) {
        if (mSaturationBar != null) {
            mSaturationBar.setColor(color);
        }
    }

    public void changeValueBarColor(int color) {
        if (mValueBar != null) {
            mValueBar.setColor(color);
        }
    }


    /**
     * Check if ther is an OpacityBar setup.
     *
     * @return {@code true} if it is {@code false} otherwise.
     */
    public boolean hasOpacityBar() {
        return null != mOpacityBar;
    }

    /**
     * Check if ther is an ValueBar setup.
     *
     * @return {@code true} if it is {@code false} otherwise.
     */
    public boolean hasValueBar() {
        return null != mValueBar;
    }

    /**
     * Check if ther is an SaturationBar setup.
     *
     * @return {@code true} if it is {@code false} otherwise.
     */
    public boolean hasSaturationBar() {
        return null != mSaturationBar;
    }

    /**
     * Check if ther is an SVBar setup.
     *
     * @return {@code true} if it is {@code false} otherwise.
     */
    public boolean hasSVBar() {
        return null != mSVbar;
    }

    /**
     * Default onSaveInstanceState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // The new centre colour is not saved. Restore recomputes it from the angle.
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable(STATE_PARENT, superState);
        state.putFloat(STATE_ANGLE, mAngle);
        state.putInt(STATE_OLD_COLOR, mCenterOldColor);
        state.putBoolean(STATE_SHOW_OLD_COLOR, mShowCenterOldColor);
        return state;
    }

    /**
     * Default onRestoreInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state is the Bundle built by onSaveInstanceState. The parent's own
        // state is nested under STATE_PARENT.
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable(STATE_PARENT);
        super.onRestoreInstanceState(superState);
        mAngle = savedState.getFloat(STATE_ANGLE);
        // The old colour is restored before setNewCenterColor, so that method's 0-means-unset
        // fallback sees the restored value.
        setOldCenterColor(savedState.getInt(STATE_OLD_COLOR));
        mShowCenterOldColor = savedState.getBoolean(STATE_SHOW_OLD_COLOR);

        // calculateColor also resets mColor to this value.
        int colorNew = calculateColor(mAngle);
        mPointerColor.setColor(colorNew);
        setNewCenterColor(colorNew);
    }

    /**
     * An interface definition for a callback to be invoked when a color is selected.
     */
    public interface OnColorSelectedListener {
        /**
         * Callback invoked when a color is selected.
         *
         * @param color The color to select.
         */
        void onColorSelected(int color);
    }

    /**
     * An interface definition for a callback to be invoked when the color changes.
     */
    public interface OnColorChangedListener {
        /**
         * Callback invoked when the color changes.
         *
         * @param color The new color.
         */
        void onColorChanged(int color);
    }
}
