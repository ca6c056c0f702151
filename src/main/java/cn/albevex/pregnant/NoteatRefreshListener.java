/*
 * One class serves both screens. The constructor used sets exactly one of the two fields, and
 * onRefresh picks the action by whichever is non-null.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * Pull-down refresh: NoteatListActivity reloads from page 1, NoteatListDeatailActivity reloads the
 * detail.
 */
class NoteatRefreshListener implements RefleshListView.OnRefreshListener {

    final NoteatListActivity listActivity;
    final NoteatListDeatailActivity detailActivity;

    NoteatRefreshListener(NoteatListActivity activity) {
        this.listActivity = activity;
        this.detailActivity = null;
    }

    NoteatRefreshListener(NoteatListDeatailActivity activity) {
        this.listActivity = null;
        this.detailActivity = activity;
    }

    @Override
    public void onRefresh() {
        if (listActivity != null) {
            // Page is reset so NoteatListResponseListener replaces the rows; the detail reload
            // below has no paging.
            listActivity.page = 1;
            listActivity.loadList();
        } else {
            detailActivity.loadDetail();
        }
    }
}
