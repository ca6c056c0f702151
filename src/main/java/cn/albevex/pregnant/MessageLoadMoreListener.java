/*
 * Load-more increments page before loadMessages, so the request asks for the following page.
 * MessageListCallback steps page back if that page is empty.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 滑到底：加载下一页
 */
class MessageLoadMoreListener implements RefleshListView.OnLoadMoreListener {
	private final MessageActivity activity;

	MessageLoadMoreListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.page++;
		activity.loadMessages();
	}
}
