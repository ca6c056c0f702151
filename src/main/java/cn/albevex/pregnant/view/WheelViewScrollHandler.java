/*
 * Drives a fling one message at a time. Each message advances the Scroller, scrolls the WheelView
 * by the change since the last step, and re-sends itself until the Scroller finishes.
 */
package cn.albevex.pregnant.view;

import android.os.Handler;
import android.os.Message;

class WheelViewScrollHandler extends Handler {
    final WheelView view;

    WheelViewScrollHandler(WheelView view) {
        this.view = view;
    }

    public void handleMessage(Message msg) {
        this.view.scroller.computeScrollOffset();
        int currY = this.view.scroller.getCurrY();
        // Example: last 160 and current 130 give a delta of 30, and lastScrollY then becomes 130.
        int delta = this.view.lastScrollY - currY;
        this.view.lastScrollY = currY;
        if (delta != 0)
            this.view.scrollBy(delta);

        // Being within 1 pixel of the target counts as done and ends the fling without waiting for
        // the last step.
        if (Math.abs(currY - this.view.scroller.getFinalY()) < 1) {
            this.view.scroller.forceFinished(true);
        }

        // Once done, a MESSAGE_SCROLL loop continues with justify; any other message type ends
        // with finishScrolling.
        if (!this.view.scroller.isFinished())
            this.view.animationHandler.sendEmptyMessage(msg.what);
        else if (msg.what == WheelView.MESSAGE_SCROLL)
            this.view.justify();
        else
            this.view.finishScrolling();
    }


}
