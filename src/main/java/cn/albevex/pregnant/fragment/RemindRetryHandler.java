/*
 * Retrying from the empty view restarts the remind list: page is set to 1 before loadPage, so the
 * first-page handling replaces the old items.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.utils.LoadingHelper;

/**
 * 提醒页重试加载
 */
class RemindRetryHandler implements LoadingHelper.RetryListener {
    private final RemindFragment fragment;

    RemindRetryHandler(RemindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.page = 1;
        fragment.loadPage(fragment.page);
    }
}
