/*
 * Pull-to-refresh handler. It sets page back to 1 and resets the list's load-more state before
 * reloading, so paging starts over from the first page.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 下拉刷新：从第一页重新加载记录
 */
class HeWeRefreshListener implements RefleshListView.OnRefreshListener {

    final HeWeRecordReminderActivity activity;

    HeWeRefreshListener(HeWeRecordReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 1;
        activity.listView.resetLoadMore();
        activity.loadRecords();
    }
}
