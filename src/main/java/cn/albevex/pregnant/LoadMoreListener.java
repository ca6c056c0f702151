/*
 * The list's load-more event asks for the next search page: it increments the activity's page and
 * then reloads the posts.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 搜索结果加载更多：下一页
 */
class LoadMoreListener implements RefleshListView.OnLoadMoreListener {
	final SearchResultActivtiy activity;

	LoadMoreListener(SearchResultActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.page++;
		activity.loadPosts();
	}
}
