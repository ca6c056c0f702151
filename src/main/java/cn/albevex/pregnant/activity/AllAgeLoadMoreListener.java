/*
 * Moves AllAgeListActivity to the next page and loads it. The load callback lowers page again when
 * that page comes back empty.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * The next page of same-age circles.
 */
class AllAgeLoadMoreListener implements RefleshListView.OnLoadMoreListener {

    final AllAgeListActivity activity;

    AllAgeLoadMoreListener(AllAgeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.page++;
        activity.loadData();
    }
}
