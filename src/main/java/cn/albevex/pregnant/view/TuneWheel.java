/*
 * A scale View with ticks lineSpace pixels apart, centred on the current value, which is marked by
 * a red line. The value is an int counted in 1/mod units and kept between min and max. A drag
 * moves it by whole ticks, invalidates the view and reports value / mod to the listener. The
 * vertical flag only swaps which axis is read and drawn along.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.albevex.pregnant.utils.AppUtils;

/**
 * 横向的刻度尺：拖动刻度选一个值，每个整数单位分 mod 格，中间的红线是选中的值
 */
public class TuneWheel extends View {

    /**
     * value: the chosen value in whole units (a tenth of a unit with mod 10).
     */
    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private final boolean vertical;
    /**
     * The pixel gap between ticks, used both for drawing and as the drag distance for one step.
     */
    private final int lineSpace;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value;
    private int min;
    private int max;
    /**
     * Starts at 1 so drawing before initValues does not divide by zero.
     */
    private int mod = 1;
    private float lastPos;
    private OnValueChangeListener listener;

    public TuneWheel(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    TuneWheel(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        this.vertical = vertical;
        lineSpace = AppUtils.dip2px(context, 8);
        paint.setTextSize(AppUtils.dip2px(context, 12));
    }

    /**
     * value is counted in 1/mod units ("72.5" with mod 10 is 725) and kept between min and max
     * (whole units).
     */
    public void initValues(int value, int max, int min, int mod) {
        this.mod = mod;
        // min and max are scaled to ticks, but value is taken as already scaled. For example,
        // initValues(725, 100, 30, 10) gives min 300, max 1000 and value 725, which is 72.5.
        this.min = min * mod;
        this.max = max * mod;
        this.value = Math.max(this.min, Math.min(this.max, value));
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = vertical ? event.getY() : event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastPos = pos;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging towards the start moves the scale along, so larger values come to the middle.
            int steps = (int) ((lastPos - pos) / lineSpace);
            if (steps != 0) {
                // lastPos advances by whole steps only, so the 8 px left over carries into the
                // next move and slow drags still add up.
                lastPos -= steps * lineSpace;
                int newValue = Math.max(min, Math.min(max, value + steps));
                // At min or max a drag changes nothing and the listener is not called.
                if (newValue != value) {
                    value = newValue;
                    invalidate();
                    if (listener != null) {
                        listener.onValueChange(value / (float) mod);
                    }
                }
            }
        }
        // Every event is consumed, so this view keeps the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int length = vertical ? getHeight() : getWidth();
        int breadth = vertical ? getWidth() : getHeight();
        int middle = length / 2;
        paint.setColor(Color.GRAY);
        // Only the ticks that fit on each side of the middle, plus one spare, are drawn, clipped
        // to min and max. For example, a width of 400 with lineSpace 16 gives 200 / 16 = 12, so
        // ticks run from value - 13 to value + 13.
        for (int tick = Math.max(min, value - middle / lineSpace - 1);
             tick <= Math.min(max, value + middle / lineSpace + 1); tick++) {
            float at = middle + (tick - value) * lineSpace;
            // Whole units get long lines and their number, the other ticks short ones.
            float tickLength = tick % mod == 0 ? breadth / 2f : breadth / 4f;
            if (vertical) {
                canvas.drawLine(0, at, tickLength, at, paint);
            } else {
                canvas.drawLine(at, 0, at, tickLength, paint);
            }
            if (tick % mod == 0) {
                // The label is in whole units; for example, tick 730 with mod 10 prints "73".
                String label = String.valueOf(tick / mod);
                if (vertical) {
                    canvas.drawText(label, tickLength + lineSpace, at, paint);
                } else {
                    // The label is centred on its tick and placed just below the end of the long
                    // line.
                    canvas.drawText(label, at - paint.measureText(label) / 2, tickLength + paint.getTextSize(), paint);
                }
            }
        }
        // The marker is drawn last so it sits on top of the ticks.
        paint.setColor(Color.RED);
        if (vertical) {
            canvas.drawLine(0, middle, breadth, middle, paint);
        } else {
            canvas.drawLine(middle, 0, middle, breadth, paint);
        }
    }
}
