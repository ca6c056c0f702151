package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * The next page of same-age circles.
 */
class AgeListLoadMoreListener implements RefleshListView.OnLoadMoreListener {

    final AllAgeListActivity activity;

    AgeListLoadMoreListener(AllAgeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.page++;
        activity.loadData();
    }
}
