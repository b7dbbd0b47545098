// Stand-in for loading.rotate.RotateLoading written for this build.
package loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Two white arcs turning round while the view is shown (one turn a second). */
public class RotateLoading extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float angle = SystemClock.uptimeMillis() % 1000 * 0.36f;
        canvas.drawArc(mOval, angle, 100, false, mPaint);
        canvas.drawArc(mOval, angle + 180, 100, false, mPaint);
        postInvalidateOnAnimation();
    }
}
