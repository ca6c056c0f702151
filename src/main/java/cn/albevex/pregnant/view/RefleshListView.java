/*
 * A ListView with a pull-down refresh header in its first row and a load-more footer in its last
 * row. onTouchEvent watches gestures that start, or arrive, with the header row in view. It moves
 * the header by half the finger's travel and refreshes on release past the header's height.
 * onScrollStateChanged starts load-more when scrolling stops on the footer. onRefreshComplete ends
 * either kind of load. setNoMoreData and resetLoadMore turn load-more off and back on. The list is
 * its own scroll listener and passes every event on to the one set with setOnScrollLisenter.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.utils.AppUtils;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。第一个 header 是下拉刷新头（position 0），最后一个 footer
 * 是加载更多。
 */
public class RefleshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * DONE hides the header, PULL shows part of it, RELEASE means it is fully out, and REFRESHING
     * blocks pull handling and load-more.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final PullToRefreshHeader header;
    /**
     * Holds the header; its top padding (minus the header's height when hidden) pulls it out. A
     * LinearLayout, since a FrameLayout such as the header ignores a negative padding.
     */
    private final LinearLayout headerBox;
    private final int headerHeight;
    /**
     * Only this inner content is hidden or shown. The footer row itself always stays in the list,
     * so getCount always includes it.
     */
    private final View footerContent;
    private final ProgressBar footerProgress;
    private final TextView footerText;

    private int state = STATE_DONE;
    /**
     * True while the current gesture is being read as a pull on the header.
     */
    private boolean tracking;
    private float startY;
    /**
     * Set when load-more starts; cleared by onRefreshComplete or setNoMoreData.
     */
    private boolean loadingMore;
    private boolean canLoadMore = true;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener scrollListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public RefleshListView(Context context) {
        this(context, null);
    }

    public RefleshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new PullToRefreshHeader(context, 2, context.getString(R.string.refresh_release),
                context.getString(R.string.refresh_pull), context.getString(R.string.refresh_refreshing));
        header.showPullState();
        // A measure with (0, 0) gives the header's natural height in its pull state before it is
        // placed in the list.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        headerBox = new LinearLayout(context);
        headerBox.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        headerBox.setPadding(0, -headerHeight, 0, 0);
        // Not selectable, and it takes position 0, so a first visible position of 0 means the
        // header row is on screen.
        addHeaderView(headerBox, null, false);

        LinearLayout footer = new LinearLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        int padding = AppUtils.dip2px(context, 10);
        content.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context);
        int size = AppUtils.dip2px(context, 20);
        content.addView(footerProgress, new LinearLayout.LayoutParams(size, size));
        footerText = new TextView(context);
        footerText.setPadding(padding, 0, 0, 0);
        content.addView(footerText);
        // While hidden, the footer row takes no height.
        content.setVisibility(View.GONE);
        footer.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        footerContent = content;
        addFooterView(footer, null, false);

        // super is used because the list registers itself here. An outside call to
        // setOnScrollListener would replace this and stop load-more; setOnScrollLisenter adds a
        // listener instead.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * A scroll listener that gets every scroll event too (the list keeps its own for load-more).
     */
    public void setOnScrollLisenter(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Shows the refresh header spinning. The listener is not called: the caller loads itself.
     */
    public void startLoading() {
        // This is also the state that a release past the threshold enters before the listener is
        // called.
        state = STATE_REFRESHING;
        headerBox.setPadding(0, 0, 0, 0);
        header.showRefreshingState();
    }

    /**
     * Ends a refresh or a load-more, whichever is running: the header hides and the footer is idle.
     */
    public void onRefreshComplete() {
        state = STATE_DONE;
        headerBox.setPadding(0, -headerHeight, 0, 0);
        header.showPullState();
        loadingMore = false;
        // With load-more turned off, the footer keeps showing its "no more" text.
        if (canLoadMore) {
            footerContent.setVisibility(View.GONE);
        }
    }

    /**
     * The last page is shown: scrolling to the bottom loads nothing until resetLoadMore.
     */
    public void setNoMoreData() {
        // This also ends a load-more in progress, so the caller need not call onRefreshComplete
        // for it.
        canLoadMore = false;
        loadingMore = false;
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.load_more_none);
        footerContent.setVisibility(View.VISIBLE);
    }

    public void resetLoadMore() {
        canLoadMore = true;
        // loadingMore is left as it is; only the footer is hidden.
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list always scrolls normally as well, because every event still reaches super below.
        if (refreshListener != null && state != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking begins only if the gesture starts with the header row in view.
                    tracking = getFirstVisiblePosition() == 0;
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If the list reaches its top during the gesture, tracking starts from that
                    // point, and startY is reset so the header begins hidden.
                    if (!tracking && getFirstVisiblePosition() == 0) {
                        tracking = true;
                        startY = ev.getY();
                    }
                    if (tracking) {
                        // Half the finger's travel, so the header follows with some resistance.
                        int offset = (int) ((ev.getY() - startY) / 2);
                        if (offset > 0) {
                            // For example, with a header 80 px tall, a travel of 100 gives offset
                            // 50 and padding -30 in PULL. A travel of 200 gives offset 100, which
                            // reaches 80, so the state is RELEASE with padding 20.
                            headerBox.setPadding(0, offset - headerHeight, 0, 0);
                            int newState = offset >= headerHeight ? STATE_RELEASE : STATE_PULL;
                            if (newState == STATE_RELEASE && state != STATE_RELEASE) {
                                header.showReleaseState();
                            } else if (newState == STATE_PULL && state == STATE_RELEASE) {
                                header.showResetState();
                            }
                            state = newState;
                        } else if (state != STATE_DONE) {
                            // Moving back above the start point hides the header and drops the
                            // pull.
                            headerBox.setPadding(0, -headerHeight, 0, 0);
                            state = STATE_DONE;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    if (state == STATE_RELEASE) {
                        startLoading();
                        refreshListener.onRefresh();
                    } else if (state == STATE_PULL) {
                        onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more starts when a scroll stops with the last row (the footer) in view and the list
        // has rows of its own.
        if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && canLoadMore
                && !loadingMore && state != STATE_REFRESHING
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            // The flag is set before the listener runs, so later idle stops at the bottom do not
            // ask again until the load ends.
            loadingMore = true;
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(R.string.global_loading);
            footerContent.setVisibility(View.VISIBLE);
            loadMoreListener.onLoadMore();
        }
        if (scrollListener != null) {
            // Forwarded after this list's own handling, so the outside listener sees the footer
            // already switched to loading.
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (scrollListener != null) {
            // Scroll positions are passed on unchanged, so they count the header row and the
            // footer row.
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
