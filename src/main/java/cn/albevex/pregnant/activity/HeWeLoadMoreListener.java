/*
 * Load-more handler. It advances the shared page counter before loadRecords runs, so the request
 * fetches the next page, for example moving from 1 to 2.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 滑到底部：加载下一页记录
 */
class HeWeLoadMoreListener implements RefleshListView.OnLoadMoreListener {

    final HeWeRecordReminderActivity activity;

    HeWeLoadMoreListener(HeWeRecordReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.page++;
        activity.loadRecords();
    }
}
