/*
 * Retry handler for the height/weight loading view. It performs the same reset as pull-to-refresh
 * (page set to 1 and load-more state cleared) and then reloads the records.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.utils.LoadingHelper;

class HeWeRetryListener implements LoadingHelper.RetryListener {
    final HeWeRecordReminderActivity activity;

    HeWeRetryListener(HeWeRecordReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.page = 1;
        activity.listView.resetLoadMore();
        activity.loadRecords();
    }
}
