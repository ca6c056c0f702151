/*
 * A vertical picker that draws the items of a WheelAdapter as centred text rows, with currentItem
 * in the middle and all rows shifted by scrollingOffset pixels. Touches go to a GestureDetector
 * with a WheelViewGestureListener; an ACTION_UP that the detector does not consume triggers
 * justify. scrollBy adds pixel deltas to scrollingOffset and turns each whole item height passed
 * into a change of currentItem. justify starts the Scroller toward the nearest row and queues
 * MESSAGE_JUSTIFY on animationHandler; finishScrolling zeroes the offset. The package fields are
 * shared with the gesture listener and scroll handler.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 滚轮选择器：上下拖动或甩动选择一项，停下时对齐到最近的一项
 */
public class WheelView extends View {

    /** 滚动中；结束后对齐 */
    static final int MESSAGE_SCROLL = 0;
    /** 对齐中；结束后停止 */
    private static final int MESSAGE_JUSTIFY = 1;
    /**
     * The view's height is split into this many rows, and the measured height is based on it too.
     */
    private static final int VISIBLE_ITEMS = 5;

    WheelAdapter adapter;
    int currentItem;
    /**
     * Pixel shift of all rows from their rest position; a positive value moves the rows down.
     */
    int scrollingOffset;
    int lastScrollY;
    boolean isCyclic;
    boolean isScrollingPerformed;
    Scroller scroller;
    Handler animationHandler = new WheelViewScrollHandler(this);

    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWheelChangedListener changedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new WheelViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new DecelerateInterpolator());
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (isCyclic) {
            // The double modulo wraps negative indices too: with 12 items, -1 gives ((-1 % 12) +
            // 12) % 12 = 11.
            index = ((index % count) + count) % count;
        } else {
            // In a non-cyclic wheel, out-of-range indices are clamped to the first or last item.
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The offset is cleared so that the new current row is drawn centred.
            scrollingOffset = 0;
            if (changedListener != null) {
                changedListener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        changedListener = listener;
    }

    int getItemHeight() {
        // Before layout, or when the view is under five pixels tall, the height falls back to two
        // text heights, so scrollBy never divides by zero.
        int height = getHeight() / VISIBLE_ITEMS;
        return height > 0 ? height : (int) (textPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for two text heights per visible row; at a scaledDensity of 2 that is 36 * 2 * 5 =
        // 360 px.
        int height = resolveSize((int) (textPaint.getTextSize() * 2 * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2F + scrollingOffset;
        // With five rows this runs i from -3 to 3, one extra row at each edge, so rows sliding in
        // while the offset is non-zero are already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // ascent is negative, so subtracting half of ascent plus descent centres the glyphs
            // vertically on the row's line.
            float y = centerY + i * itemHeight - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(adapter.getItem(index), getWidth() / 2F, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so that the rest of the gesture keeps coming to this view.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    void setNextMessage(int message) {
        // Both kinds are cleared first, so only one animation message is ever queued.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
        }
    }

    /**
     * Moves the wheel by delta pixels; whole items passed become the new current item.
     */
    void scrollBy(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        // Dragging down (positive delta) moves to earlier items. Integer division truncates toward
        // zero: with itemHeight 40, an offset of 55 gives passed 1 and -55 gives -1, and 30 passes
        // nothing.
        int passed = scrollingOffset / itemHeight;
        int target = currentItem - passed;
        int count = adapter.getItemsCount();
        // At either end of a non-cyclic list the target is clamped to that end and the offset is
        // dropped, so the wheel stops there instead of scrolling past it.
        if (!isCyclic && (target < 0 || target >= count)) {
            passed = target < 0 ? currentItem : currentItem - count + 1;
            target = target < 0 ? 0 : count - 1;
            scrollingOffset = 0;
        } else {
            scrollingOffset -= passed * itemHeight;
        }
        if (passed != 0) {
            // setCurrentItem also fires the changed listener.
            setCurrentItem(target);
        }
        invalidate();
    }

    /**
     * Scrolls the rest of the way to the nearest item.
     */
    void justify() {
        lastScrollY = 0;
        int offset = scrollingOffset;
        int itemHeight = getItemHeight();
        // When the offset is more than half an item, it aims for the neighbouring row instead:
        // with itemHeight 40, an offset of 25 becomes -15 and -25 becomes 15.
        if (Math.abs(offset) > itemHeight / 2) {
            offset += offset < 0 ? itemHeight : -itemHeight;
        }
        // Offsets of a pixel or less are not animated and the scroll ends at once.
        if (Math.abs(offset) > 1) {
            // Runs a 200 ms scroll over offset pixels, starting from 0.
            scroller.startScroll(0, 0, 0, offset, 200);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
        }
        scrollingOffset = 0;
        invalidate();
    }

    public interface WheelAdapter {
        int getItemsCount();

        String getItem(int index);
    }

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }
}
