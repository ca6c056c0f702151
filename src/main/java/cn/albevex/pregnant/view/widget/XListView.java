/*
 * Adapts RefleshListView's separate refresh and load-more callbacks to one XListViewListener that
 * is handed this list. startRefresh and stopRefresh map onto the base class's startLoading and
 * onRefreshComplete.
 */
package cn.albevex.pregnant.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 下拉刷新、可选上拉加载的列表，回调带上列表本身
 */
public class XListView extends RefleshListView {

    public interface XListViewListener {
        void onRefresh(XListView view);

        void onLoadMore(XListView view);
    }

    /**
     * Load-more is on unless turned off.
     */
    private boolean pullLoadEnabled = true;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set before setXListViewListener: without it, reaching the bottom loads nothing.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
    }

    public void setXListViewListener(final XListViewListener listener) {
        // Each call wraps the given listener again and replaces the refresh listener set before.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(XListView.this);
            }
        });
        // The flag is read only here, so changing it later neither adds nor removes the load-more
        // listener.
        if (pullLoadEnabled) {
            setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    listener.onLoadMore(XListView.this);
                }
            });
        }
    }

    /**
     * Shows the refresh header spinning without calling the listener: the caller loads itself.
     */
    public void startRefresh() {
        startLoading();
    }

    public void stopRefresh() {
        onRefreshComplete();
    }
}
