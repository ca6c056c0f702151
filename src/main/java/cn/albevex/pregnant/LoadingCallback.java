/*
 * Retry from the empty hint resets MyPublishActivity to page 1, puts the list into its loading
 * state and reloads the posts.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.utils.LoadingHelper;

/**
 * 点空白提示：从第 1 页重新加载
 */
class LoadingCallback implements LoadingHelper.RetryListener {
	private final MyPublishActivity activity;

	LoadingCallback(MyPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.page = 1;
		activity.listView.startLoading();
		activity.loadPosts();
	}
}
