/*
 * Resetting page to 1 before loading makes MessageListCallback clear the items and replace them
 * with the fresh first page.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 下拉刷新：从第 1 页重新加载
 */
class MessageRefreshListener implements RefleshListView.OnRefreshListener {
	private final MessageActivity activity;

	MessageRefreshListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.page = 1;
		activity.loadMessages();
	}
}
