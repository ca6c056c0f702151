/*
 * A ScrollView whose single child is a vertical container holding optional headers above one
 * swappable content view. Edge detection relies on onOverScrolled: a scroll clamped at the top
 * calls onPullRefresh, and one clamped anywhere else calls onLoadingMore. The pulled flag limits
 * this to one call per touch, and each ACTION_DOWN re-arms it.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView：页面把头部和内容交给它；在顶部下拉时刷新，在底部上拉时加载更多
 */
public class PullRefleshScrollView extends ScrollView {

    private final LinearLayout container;
    private View content;
    private OnRefreshListener listener;
    /**
     * Whether this touch already pulled past an edge, so one pull calls the listener once.
     */
    private boolean pulled;

    public PullRefleshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single direct child, so headers and content both go into this
        // container.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // With over-scroll always on, clamping is reported even when the content is shorter than
        // the view.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    /**
     * Puts the view above the content.
     */
    public void addHeader(View header) {
        // Index 0 means a header added later goes above the earlier ones.
        container.addView(header, 0);
    }

    /**
     * Shows the view as the content, in place of the one before.
     */
    public void setContent(View view) {
        // Only the last view passed in is removed, so headers are never touched here.
        if (content != null) {
            container.removeView(content);
        }
        content = view;
        container.addView(view);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Goes back to the top and refreshes, as a pull down does.
     */
    public void refresh() {
        // pulled is left unchanged, so this call does not block the next gesture's trigger.
        scrollTo(0, 0);
        if (listener != null) {
            listener.onPullRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a new touch re-arms the trigger. A fling that reaches an edge after the finger
            // lifts can still fire once if this touch had not fired yet.
            pulled = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedY && !pulled && listener != null) {
            pulled = true;
            // A clamp at scroll position 0 is the top; every other clamp is taken as the bottom.
            if (scrollY == 0) {
                listener.onPullRefresh();
            } else {
                listener.onLoadingMore();
            }
        }
    }

    public interface OnRefreshListener {
        void onPullRefresh();

        void onLoadingMore();
    }
}
