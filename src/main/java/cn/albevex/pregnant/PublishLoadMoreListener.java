/*
 * Raises MyPublishActivity's page before loadPosts so the request reads the new number;
 * PostsResponseListener steps it back if that page is empty.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 滑到底：加载下一页
 */
class PublishLoadMoreListener implements RefleshListView.OnLoadMoreListener {
	private final MyPublishActivity activity;

	PublishLoadMoreListener(MyPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.page++;
		activity.loadPosts();
	}
}
