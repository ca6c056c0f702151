/*
 * Resets page to 1 before loadList, so the response listener clears the rows and resets load-more
 * instead of appending.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.utils.LoadingHelper;

/**
 * Retry on NoteatListActivity reloads the list from page 1.
 */
class NoteatLoadingCallback implements LoadingHelper.RetryListener {

    final NoteatListActivity activity;

    NoteatLoadingCallback(NoteatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.page = 1;
        activity.loadList();
    }
}
