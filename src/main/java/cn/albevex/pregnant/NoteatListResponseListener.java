/*
 * Applies one page of NoteatListActivity's list to its rows and refreshes the adapter. onFinish
 * ends the refresh header however the request ends.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.NoteatListBean;
import cn.albevex.pregnant.http.HttpCallback;

import java.util.List;

/**
 * One page of NoteatListActivity's list: page 1 replaces the rows, later pages add to them. An
 * empty first page shows the empty view instead of the list; an empty later page ends loading
 * more.
 */
class NoteatListResponseListener extends HttpCallback<NoteatListBean> {

    final NoteatListActivity activity;

    NoteatListResponseListener(NoteatListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, NoteatListBean data) {
        List<NoteatListBean.NoteatListBeanItem> list = data != null ? data.getList() : null;
        boolean empty = list == null || list.isEmpty();
        if (activity.page == 1) {
            activity.items.clear();
            // Page 1 re-enables load-more, since a refresh or retry may follow an earlier
            // no-more-data state.
            activity.listView.resetLoadMore();
            if (empty) {
                activity.listView.setVisibility(View.GONE);
                activity.stubView.setVisibility(View.VISIBLE);
            }
        }
        // An empty page of any number ends load-more, and page is not stepped back: an empty page
        // 3 leaves page at 3.
        if (empty) {
            activity.listView.setNoMoreData();
        } else {
            activity.items.addAll(list);
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish() {
        activity.listView.onRefreshComplete();
    }
}
