/*
 * Merges one page of a conversation into MessageDetailActivity.blocks, a list of day groups. With
 * loadEarlier set the page goes in front, otherwise behind, and a page edge on the same day as its
 * neighbouring group is folded into that group. After a non-empty page it expands every group and
 * may scroll to the end. The list is always revealed, and after a failure with nothing shown the
 * retry hint appears.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.MessageDetailBean;
import cn.albevex.pregnant.http.HttpCallback;

import java.util.List;

/**
 * 对话一页的回调：更早的私信放到前面，更新的接在后面；同一天的并进同一组
 */
class MessageDetailCallback extends HttpCallback<MessageDetailBean> {
	private final MessageDetailActivity activity;

	MessageDetailCallback(MessageDetailActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String desc, MessageDetailBean bean) {
		List<MessageDetailBean.MessageBlock> list = bean == null ? null : bean.getList();
		if (list != null && !list.isEmpty()) {
			List<MessageDetailBean.MessageBlock> blocks = activity.blocks;
			if (activity.loadEarlier) {
				// Example: blocks begin with day D and the earlier page ends with day D too. That
				// group's messages go before D's, and the group is cut from the page, so only its
				// other days are prepended.
				MessageDetailBean.MessageBlock last = list.get(list.size() - 1);
				if (!blocks.isEmpty() && sameDay(last, blocks.get(0))) {
					blocks.get(0).getInfo().addAll(0, last.getInfo());
					list = list.subList(0, list.size() - 1);
				}
				blocks.addAll(0, list);
			} else {
				MessageDetailBean.MessageBlock first = list.get(0);
				// This mirrors the earlier case at the other end: a first group on the same day as
				// the last block is appended into that block, and the rest of the page follows it.
				if (!blocks.isEmpty() && sameDay(first, blocks.get(blocks.size() - 1))) {
					blocks.get(blocks.size() - 1).getInfo().addAll(first.getInfo());
					list = list.subList(1, list.size());
				}
				blocks.addAll(list);
			}
			activity.adapter.notifyDataSetChanged();
			activity.expandAllGroups();
			// Only the first load and appended pages jump to the last item; a page of earlier
			// messages leaves the selection alone.
			if (activity.initialLoad || !activity.loadEarlier) {
				activity.listView.setSelection(activity.adapter.getTotalItemCount());
			}
		}
		// This is cleared even when the page was empty, so the first-load scroll is tried once
		// only.
		activity.initialLoad = false;
		activity.loadingView.setVisibility(View.GONE);
		activity.listView.setVisibility(View.VISIBLE);
	}

	private static boolean sameDay(MessageDetailBean.MessageBlock a, MessageDetailBean.MessageBlock b) {
		// A group with a null date never matches, so it is always kept as a group of its own.
		return a.getDateline_dp() != null && a.getDateline_dp().equals(b.getDateline_dp());
	}

	@Override
	protected void onFailure(int code, String message) {
		super.onFailure(code, message);
		if (activity.blocks.isEmpty()) {
			activity.listView.setVisibility(View.GONE);
			activity.loadingHelper.showRetry(activity.loadingView);
		}
	}

	@Override
	public void onFinish() {
		activity.listView.onRefreshComplete();
	}
}
