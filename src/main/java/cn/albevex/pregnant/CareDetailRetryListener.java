/*
 * The retry prompt that CareDetailResponseCallback sets up leads here, and the reminder is
 * reloaded through the activity's loadData.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.utils.LoadingHelper;

/**
 * 点重试：再加载一次关爱提醒
 */
class CareDetailRetryListener implements LoadingHelper.RetryListener {

    final BaBaBeCareDetailActivity activity;

    CareDetailRetryListener(BaBaBeCareDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.loadData();
    }
}
