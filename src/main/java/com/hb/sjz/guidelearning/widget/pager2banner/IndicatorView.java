/*
 * Draws one filled dot per page in a single row, the current page's dot in the selector color and
 * the others in the indicator color. Banner sets the count, which changes the measured width and
 * so requests a new layout, and the current position, which needs only a redraw.
 */
package com.hb.sjz.guidelearning.widget.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots under the Banner: one per page, the current one in the selector color.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius is 3 dp and the gap between dots 6 dp, both fixed at construction from the screen
     * density.
     */
    private final float radius, spacing;
    private int indicatorColor = Color.GRAY, selectorColor = Color.WHITE;
    private int count, current;

    public IndicatorView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
    }

    public IndicatorView setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        selectorColor = color;
        invalidate();
        return this;
    }

    void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count diameters plus count minus one gaps: 3 dots at density 2 give 3*12 + 2*12
        // = 60 px, and no dots give 0; the parent's measure specs are ignored.
        int width = count == 0 ? 0 : (int) Math.ceil(count * 2 * radius + (count - 1) * spacing);
        setMeasuredDimension(width, (int) Math.ceil(2 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectorColor : indicatorColor);
            // Dot i is centred one radius in plus i times a diameter and a gap, on the middle of
            // the view's height.
            canvas.drawCircle(radius + i * (2 * radius + spacing), radius, radius, paint);
        }
    }
}
