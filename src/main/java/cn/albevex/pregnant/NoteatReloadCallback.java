/*
 * Retry calls loadDetail again with no other state change, and NoteatDetailListener then refills
 * the screen and closes the dialog and header.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.utils.LoadingHelper;

/**
 * Retry on NoteatListDeatailActivity reloads the detail.
 */
class NoteatReloadCallback implements LoadingHelper.RetryListener {

    final NoteatListDeatailActivity activity;

    NoteatReloadCallback(NoteatListDeatailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.loadDetail();
    }
}
