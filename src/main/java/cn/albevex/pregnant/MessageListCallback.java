/*
 * Applies one page of the conversation list to MessageActivity. Page 1 replaces items, later pages
 * append, and an empty reply marks that there is no more data. Then either the empty view or the
 * list is shown, and the unread count is synced. After a failure, the retry hint replaces the list
 * only when nothing is loaded yet.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.MessageBean;
import cn.albevex.pregnant.http.HttpCallback;

import java.util.List;

/**
 * 私信列表一页的回调：第 1 页替换列表，之后的页追加；然后同步未读数
 */
class MessageListCallback extends HttpCallback<MessageBean> {
	private final MessageActivity activity;

	MessageListCallback(MessageActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String desc, MessageBean bean) {
		List<MessageBean.MessageBeanItem> list = bean == null ? null : bean.getList();
		if (activity.page == 1) {
			// The list is cleared before the reply is checked, so an empty first page leaves the
			// list empty and shows the empty state.
			activity.items.clear();
		}
		if (list == null || list.isEmpty()) {
			// Nothing after the last page: stay on it.
			if (activity.page > 1) {
				// Example: page 3 comes back empty, so page drops to 2, and the next load-more
				// increments it and asks for page 3 again.
				activity.page--;
			}
			activity.listView.setNoMoreData();
		} else {
			activity.items.addAll(list);
			activity.listView.resetLoadMore();
		}
		activity.adapter.notifyDataSetChanged();
		if (activity.items.isEmpty()) {
			activity.showEmptyState();
		} else {
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
		}
		// The sync runs after every successful page, including an empty one.
		activity.syncUnreadCount();
	}

	@Override
	protected void onFailure(int code, String message) {
		super.onFailure(code, message);
		if (activity.items.isEmpty()) {
			activity.listView.setVisibility(View.GONE);
			activity.loadingHelper.showRetry(activity.emptyView);
		}
	}

	@Override
	public void onFinish() {
		activity.listView.onRefreshComplete();
	}
}
