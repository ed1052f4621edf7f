/*
 * Each setter stores its number and invalidates, so the next onDraw paints the ring from the new
 * values. The stroke is 8 dp wide with round ends, and the drawing fits the view's padded bounds.
 */
package com.hb.sjz.guidelearning.widget.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The exam score ring: a grey circle with an arc of value / maxValue of the way round, from
 * the top, clockwise.
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * maxValue starts at 100 and value at 0, so only the grey ring shows until setValue is called.
     */
    private float maxValue = 100, value;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke width inside the padding, so the thick line stays
        // within the view.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawArc(oval, 0, 360, false, paint);
        // Skipped when maxValue or value is not positive, which also keeps the sweep from dividing
        // by zero.
        if (maxValue > 0 && value > 0) {
            paint.setColor(Color.parseColor("#3B7CFF"));
            // value is clamped to maxValue: 75 of 100 sweeps 270 degrees, and 120 of 100 still
            // sweeps 360.
            canvas.drawArc(oval, -90, 360 * Math.min(value, maxValue) / maxValue, false, paint);
        }
    }
}
