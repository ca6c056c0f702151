/*
 * Increments NoteatListActivity.page before loadList, so the request asks for the next page and
 * NoteatListResponseListener appends it to the rows.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * Scrolling to the end of NoteatListActivity's list loads the next page.
 */
class NoteatLoadMoreListener implements RefleshListView.OnLoadMoreListener {

    final NoteatListActivity activity;

    NoteatLoadMoreListener(NoteatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.page++;
        activity.loadList();
    }
}
