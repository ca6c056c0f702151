/*
 * An AdapterViewFlipper that reports each child it shows to a CircleFlowIndicator. setTimeSpan and
 * startAutoFlowTimer map onto the flipper's own interval and auto-flipping.
 */
package cn.albevex.pregnant.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

/**
 * 自动轮播的横幅：每隔 setTimeSpan 毫秒换下一页，CircleFlowIndicator 标出当前页
 */
public class ViewFlow extends AdapterViewFlipper {

    private CircleFlowIndicator indicator;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
    }

    public void setTimeSpan(long timeSpan) {
        // The long is narrowed to int, as setFlipInterval takes milliseconds as an int.
        setFlipInterval((int) timeSpan);
    }

    /**
     * The number of pages the indicator shows dots for.
     */
    public void setmSideBuffer(int count) {
        // Calls made before setFlowIndicator are dropped, so the indicator must be set first.
        if (indicator != null) {
            indicator.setCount(count);
        }
    }

    public void startAutoFlowTimer() {
        startFlipping();
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        if (indicator != null) {
            // Reads the index back after super instead of passing whichChild, so the dot follows
            // the child the flipper actually settled on.
            indicator.setCurrent(getDisplayedChild());
        }
    }
}
