/*
 * Keeps one line of text inside the view's width by shrinking the text size after each layout.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字，过长时缩小字号以适应宽度
 */
public class FitWidthTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 8;

    public FitWidthTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public FitWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        CharSequence text = getText();
        // Each pass lowers the size by one sp (scaledDensity pixels) until the text fits or the
        // size is no longer above MIN_TEXT_SIZE sp. At scaledDensity 2, a too-long 40px (20sp)
        // text steps through 38px and 36px, stopping at 16px at the latest. A width of 0 or less
        // skips the loop.
        while (available > 0 && getPaint().measureText(text, 0, text.length()) > available
                && getTextSize() / scaledDensity > MIN_TEXT_SIZE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - scaledDensity);
        }
    }
}
