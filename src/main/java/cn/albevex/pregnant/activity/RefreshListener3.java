package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * Refresh of the same-age circles: from the first page.
 */
class RefreshListener3 implements RefleshListView.OnRefreshListener {

    final AllAgeListActivity activity;

    RefreshListener3(AllAgeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 1;
        activity.loadData();
    }
}
