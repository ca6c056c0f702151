/*
 * Retry resets to page 1, shows the loading state and reloads, so MessageListCallback replaces
 * whatever items remain.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.utils.LoadingHelper;

/**
 * 点空白或出错提示：从第 1 页重新加载
 */
class MessageReloadListener implements LoadingHelper.RetryListener {
	private final MessageActivity activity;

	MessageReloadListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.page = 1;
		activity.listView.startLoading();
		activity.loadMessages();
	}
}
