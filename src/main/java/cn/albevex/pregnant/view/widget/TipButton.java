/*
 * A RadioButton that draws a red dot over its normal content while setTipOn(true) is in effect,
 * redrawing at each change.
 */
package cn.albevex.pregnant.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 标签按钮，有新提示时右上角显示红点
 */
public class TipButton extends RadioButton {

    private boolean tipOn;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setTipOn(boolean tipOn) {
        this.tipOn = tipOn;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipOn) {
            // A 4 dp radius, centred at 70% of the width and one diameter below the top; at
            // density 2 that is radius 8 at y 16.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() * 0.7F, radius * 2, radius, paint);
        }
    }
}
