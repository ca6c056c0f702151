/*
 * A vertical container for pull-down refresh. It holds a header that a negative top padding hides,
 * and below it a view that the subclass builds and that fills the rest. onInterceptTouchEvent
 * takes over a gesture once the finger moves down past the touch slop while isReadyForPullDown
 * holds. onTouchEvent then drags the header out and moves between PULL and RELEASE. Letting go in
 * RELEASE enters REFRESHING and calls onPullDownToRefresh. The caller ends that state with
 * onRefreshComplete or onRefreshError, and no new pull starts until it does.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.http.Result;

/**
 * 可下拉刷新的容器：上面是刷新头，下面是子类给出的视图（列表、网格）。
 * 在视图顶部往下拉过刷新头的高度再松手，就调用 onPullDownToRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * DONE hides the header, PULL shows part of it, RELEASE means it is fully out, and REFRESHING
     * blocks all pull handling.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final PullToRefreshHeader header;
    private final int headerHeight;
    private final int touchSlop;
    private final T refreshableView;

    private int state = STATE_DONE;
    private float startY;
    private boolean dragging;
    private OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The touch slop is the minimum downward travel before a pull counts, so small movements
        // still reach the child.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new PullToRefreshHeader(context, 2, context.getString(R.string.refresh_release),
                context.getString(R.string.refresh_pull), context.getString(R.string.refresh_refreshing));
        header.showPullState();
        // A measure with (0, 0) uses UNSPECIFIED in both directions, giving the header's natural
        // height before any layout. This runs after showPullState, so the height is that of the
        // pull state.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        // A negative top padding equal to its height lifts the header fully out of view.
        header.setPadding(0, -headerHeight, 0, 0);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This is called from the base constructor, so the subclass's own fields are still unset
        // when createRefreshableView runs.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the view all the height the header leaves.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the view shows its first row at its top, so a pull down starts a refresh.
     */
    protected abstract boolean isReadyForPullDown();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /**
     * Shows the refreshing header without calling the listener (the caller is loading).
     * doScroll false keeps the header hidden and only marks the state.
     */
    public void setRefreshingInternal(boolean doScroll) {
        state = STATE_REFRESHING;
        header.showRefreshingState();
        if (doScroll) {
            // Padding 0 shows the whole header in place.
            header.setPadding(0, 0, 0, 0);
        }
    }

    public void onRefreshComplete() {
        state = STATE_DONE;
        header.setPadding(0, -headerHeight, 0, 0);
        header.showPullState();
    }

    /**
     * Ends a refresh that the server refused; the callback shows the message.
     */
    public void onRefreshError(Result.ErrorMsg error) {
        // The error is not read here; the header is simply reset.
        onRefreshComplete();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener, or while refreshing, the gesture always stays with the child view.
        if (refreshListener == null || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward travel counts. startY is reset here, so the header starts moving
                // from this point and the slop is not added to the pull.
                if (ev.getY() - startY > touchSlop && isReadyForPullDown()) {
                    startY = ev.getY();
                    dragging = true;
                }
                break;
            default:
                // UP, CANCEL and other actions end any drag.
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child; later moves arrive in
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Events outside a drag get the container's default handling.
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the header follows with some resistance.
                int offset = Math.max(0, (int) ((ev.getY() - startY) / 2));
                header.setPadding(0, offset - headerHeight, 0, 0);
                // For example, with a header 60 px tall, a finger travel of 100 gives offset 50
                // and PULL with padding -10. A travel of 130 gives offset 65 and RELEASE.
                int newState = offset >= headerHeight ? STATE_RELEASE : STATE_PULL;
                // Header text changes only when the state crosses between PULL and RELEASE, not on
                // every move.
                if (newState == STATE_RELEASE && state != STATE_RELEASE) {
                    header.showReleaseState();
                } else if (newState == STATE_PULL && state == STATE_RELEASE) {
                    header.showResetState();
                }
                state = newState;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == STATE_RELEASE) {
                    // The state becomes REFRESHING before the listener runs, so touches during the
                    // load are ignored.
                    setRefreshingInternal(true);
                    refreshListener.onPullDownToRefresh(this);
                } else {
                    // A release before the threshold hides the header again.
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
