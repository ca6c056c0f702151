/*
 * Retry from the error hint puts the list back into its loading state and requests the
 * conversation again, leaving loadEarlier as it was.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.utils.LoadingHelper;

/**
 * 点出错提示：重新加载
 */
class MessageDetailReloadListener implements LoadingHelper.RetryListener {
	private final MessageDetailActivity activity;

	MessageDetailReloadListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.listView.startLoading();
		activity.loadDetails();
	}
}
