/*
 * Applies a page of comments to MoreCommentActivity using its page counter. The refresh and
 * load-more listeners set that counter before each load, and this callback decides whether more
 * pages remain.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.CommnentBean;
import cn.albevex.pregnant.http.HttpCallback;

import java.util.List;

/**
 * 一页评论：第 1 页替换列表，之后的页追加；不满一页说明没有更多
 */
class CommentListCallback extends HttpCallback<CommnentBean> {
	private static final int PAGE_SIZE = 10;

	final MoreCommentActivity activity;

	CommentListCallback(MoreCommentActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String desc, CommnentBean data) {
		// A missing bean or list is handled like an empty page.
		List<CommnentBean.CommnentBeanItem> list = data == null ? null : data.getList();
		if (activity.page == 1) {
			activity.comments.clear();
		}
		if (list != null) {
			activity.comments.addAll(list);
		}
		activity.adapter.notifyDataSetChanged();
		// Example: 10 items keeps load-more on, while 7 items, or none, marks the end.
		if (list == null || list.size() < PAGE_SIZE) {
			activity.listView.setNoMoreData();
		} else {
			activity.listView.resetLoadMore();
		}
		activity.emptyView.setVisibility(activity.comments.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A page that failed is asked for again on the next load-more.
	 */
	@Override
	protected void onFailure(int code, String message) {
		super.onFailure(code, message);
		if (activity.page > 1) {
			// Example: if page 3 fails, page goes back to 2, so the next load-more asks for page 3
			// again. Page 1 is never rolled back.
			activity.page--;
		}
	}

	@Override
	public void onFinish() {
		activity.listView.onRefreshComplete();
	}
}
