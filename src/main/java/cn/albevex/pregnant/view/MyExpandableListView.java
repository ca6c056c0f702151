/*
 * Adds a top spinner, load-on-scroll refresh and load-more to an ExpandableListView. It listens to
 * its own scroll state and acts only when a scroll comes to rest. At rest with the first row in
 * view, it shows the spinner and asks for a refresh. At rest with the last row in view, it asks
 * for more. A single loading flag blocks further requests until onRefreshComplete.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.albevex.pregnant.utils.AppUtils;

/**
 * 分组列表：停在顶部时加载更早的内容（刷新），停在底部时加载更多；加载时顶部转圈
 */
public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private final View header;
    private RefleshListView.OnRefreshListener refreshListener;
    private RefleshListView.OnLoadMoreListener loadMoreListener;
    /**
     * Shared by refresh and load-more; only onRefreshComplete clears it.
     */
    private boolean loading;

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER);
        int padding = AppUtils.dip2px(context, 8);
        box.setPadding(padding, padding, padding, padding);
        int size = AppUtils.dip2px(context, 20);
        box.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));
        header = box;
        header.setVisibility(View.GONE);
        // The header is not selectable and takes position 0, so a first visible position of 0
        // means the spinner row is in view.
        addHeaderView(header, null, false);
        // The view registers itself as its own scroll listener, so another call to
        // setOnScrollListener replaces it and stops both triggers.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(RefleshListView.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(RefleshListView.OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Shows the header spinning. The listener is not called: the caller loads itself.
     */
    public void startLoading() {
        loading = true;
        header.setVisibility(View.VISIBLE);
    }

    public void onRefreshComplete() {
        loading = false;
        header.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A list holding only the header has no rows of its own and triggers nothing.
        if (scrollState != SCROLL_STATE_IDLE || loading || getCount() <= getHeaderViewsCount()) {
            return;
        }
        if (getFirstVisiblePosition() == 0 && refreshListener != null) {
            startLoading();
            refreshListener.onRefresh();
        } else if (getLastVisiblePosition() == getCount() - 1 && loadMoreListener != null) {
            // Load-more sets the flag without showing the spinner. The caller must still call
            // onRefreshComplete afterwards, or no later scroll triggers anything.
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
