/*
 * Converts each search hit into a NoteatListBeanItem of id, title and url, puts these in place of
 * NoteatListActivity's rows and resets page to 1. The progress dialog closes when the request
 * ends.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.NoteatListBean;
import cn.albevex.pregnant.bean.SearchBean;
import cn.albevex.pregnant.http.HttpCallback;

import java.util.List;

/**
 * Search results of NoteatListActivity replace its list (a tap opens them through onItemClick);
 * no result shows the empty view.
 */
class NoteatSearchResponseListener extends HttpCallback<SearchBean> {

    final NoteatListActivity activity;

    NoteatSearchResponseListener(NoteatListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, SearchBean data) {
        List<SearchBean.SearchBeanItem> list = data != null ? data.getList() : null;
        activity.items.clear();
        activity.page = 1;
        if (list == null || list.isEmpty()) {
            // With no hits, only stubView is made visible; the list view's own visibility is not
            // changed here.
            activity.stubView.setVisibility(View.VISIBLE);
        } else {
            for (SearchBean.SearchBeanItem item : list) {
                activity.items.add(new NoteatListBean.NoteatListBeanItem(item.getId(), item.getTitle(), item.getUrl()));
            }
            activity.listView.setVisibility(View.VISIBLE);
            // Search results arrive in one batch, so load-more is ended. Otherwise scrolling down
            // would increment page and append list page 2 to the hits.
            activity.listView.setNoMoreData();
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish() {
        activity.progressDialog.dismiss();
    }
}
