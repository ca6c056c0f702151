/*
 * Gesture callbacks for WheelView. A drag moves the wheel directly, and a fling starts the view's
 * Scroller and the message loop that WheelViewScrollHandler runs. A touch while scrolling stops
 * both.
 */
package cn.albevex.pregnant.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    WheelViewGestureListener(WheelView view) {
        this.view = view;
    }
    final WheelView view;
    public boolean onDown(MotionEvent e) {
        // Stops a running fling and drops queued scroll messages. Otherwise it returns false and
        // leaves the down event unclaimed.
        if (this.view.isScrollingPerformed) {
            this.view.scroller.forceFinished(true);
            this.view.clearMessages();
            return true;
        }
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Absolute position: item 3 with height 50 and offset 10 gives 160. The handler measures
        // later Scroller positions against this value.
        this.view.lastScrollY = (this.view.currentItem * this.view.getItemHeight()
                + this.view.scrollingOffset);
        // A cyclic wheel gets an almost unbounded range both ways. A non-cyclic one stops between
        // 0 and the total height of all items.
        int maxY = this.view.isCyclic ? Integer.MAX_VALUE : this.view.adapter.getItemsCount()
                * this.view.getItemHeight();
        int minY = this.view.isCyclic ? -maxY : 0;
        // Velocity is negated, and the handler scrolls by last minus current position, so a fling
        // moves the wheel the same way a drag in that direction does. It is halved to slow the
        // fling; the int cast happens before the division.
        this.view.scroller.fling(0, this.view.lastScrollY, 0, (int) (-velocityY) / 2, 0, 0,
                minY, maxY);
        this.view.setNextMessage(WheelView.MESSAGE_SCROLL);
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        this.view.startScrolling();
        // distanceY is the previous minus the current touch y, so the value passed is the finger's
        // movement since the last event.
        this.view.scrollBy((int) (-distanceY));
        return true;
    }
}
