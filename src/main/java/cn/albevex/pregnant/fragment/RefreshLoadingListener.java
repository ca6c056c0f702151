/*
 * Retry hook for NoteatFragment's empty state: a retry simply reruns loadData.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.utils.LoadingHelper;

class RefreshLoadingListener implements LoadingHelper.RetryListener {
        final NoteatFragment fragment;

        RefreshLoadingListener(NoteatFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRetry() {
            fragment.loadData();
        }
    }
