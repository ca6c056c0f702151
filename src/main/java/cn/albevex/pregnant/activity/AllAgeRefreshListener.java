/*
 * Resets AllAgeListActivity to page 1 and reloads; on page 1 the load callback clears the existing
 * groups before filling them.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * Refresh of the same-age circles: from the first page.
 */
class AllAgeRefreshListener implements RefleshListView.OnRefreshListener {

    final AllAgeListActivity activity;

    AllAgeRefreshListener(AllAgeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 1;
        activity.loadData();
    }
}
