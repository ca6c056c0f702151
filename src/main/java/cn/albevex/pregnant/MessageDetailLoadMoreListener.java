/*
 * Reaching the end clears loadEarlier before loadDetails, so MessageDetailCallback appends the
 * reply after the newest messages instead of prepending it.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 到底：加载之后的新私信
 */
class MessageDetailLoadMoreListener implements RefleshListView.OnLoadMoreListener {
	private final MessageDetailActivity activity;

	MessageDetailLoadMoreListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadEarlier = false;
		activity.loadDetails();
	}
}
