/*
 * Advances the page before loading, so CommentListCallback appends. A failed page is rolled back
 * there.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 加载更多：下一页
 */
class CommentLoadMoreListener implements RefleshListView.OnLoadMoreListener {
	final MoreCommentActivity activity;

	CommentLoadMoreListener(MoreCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.page++;
		activity.loadComments();
	}
}
