/*
 * Draws count dots in a row, the dot at current filled with fillPaint and the others outlined with
 * strokePaint. ViewFlow sets count and current through the package setters. A new count changes
 * the size, so it requests layout; a new current only redraws.
 */
package cn.albevex.pregnant.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的页码圆点：当前页实心，其他页描边
 */
public class CircleFlowIndicator extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels, not scaled by display density.
     */
    private int radius = 4;
    private int count;
    private int current;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setradius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    /**
     * With 5 pages and radius 4 the preferred size is 80 px wide and 8 px plus vertical padding
     * tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One dot and one gap of a diameter each per page.
        setMeasuredDimension(resolveSize(count * radius * 4, widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // Dot i is centred at 2r + 4r * i: with radius 4 that gives 8, 24, 40 and so on.
            float x = radius * (4 * i + 2);
            canvas.drawCircle(x, getPaddingTop() + radius, radius, i == current ? fillPaint : strokePaint);
        }
    }
}
