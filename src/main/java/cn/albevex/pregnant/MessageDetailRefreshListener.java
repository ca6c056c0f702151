/*
 * Pull-down at the top sets loadEarlier so that MessageDetailCallback prepends the reply as older
 * messages, then requests them.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 到顶：加载更早的私信
 */
class MessageDetailRefreshListener implements RefleshListView.OnRefreshListener {
	private final MessageDetailActivity activity;

	MessageDetailRefreshListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadEarlier = true;
		activity.loadDetails();
	}
}
