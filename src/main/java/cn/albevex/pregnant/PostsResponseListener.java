/*
 * Applies one page of MyPublishActivity's posts to its shared posts list, adapter and list view,
 * and the activity's page field decides between replacing and appending. Only an empty page ends
 * paging here, not a short one. An empty page also moves page back by one, so the next load-more
 * asks for the same number again.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.http.HttpCallback;

import java.util.List;

/**
 * 发帖列表一页的回调：第 1 页替换列表，之后的页追加
 */
class PostsResponseListener extends HttpCallback<PostsListBean> {
	private final MyPublishActivity activity;

	PostsResponseListener(MyPublishActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String desc, PostsListBean bean) {
		List<PostsListBean.PostsListBeanItem> list = bean == null ? null : bean.getList();
		if (activity.page == 1) {
			activity.posts.clear();
		}
		// If page 3 comes back empty, page drops to 2. Page 1 is never lowered.
		if (list == null || list.isEmpty()) {
			if (activity.page > 1) {
				activity.page--;
			}
			activity.listView.setNoMoreData();
		} else {
			activity.posts.addAll(list);
			activity.listView.resetLoadMore();
		}
		activity.adapter.notifyDataSetChanged();
		// The empty case goes to updateEmptyText, and this callback never hides the list, it only
		// makes it visible.
		if (activity.posts.isEmpty()) {
			activity.updateEmptyText();
		} else {
			activity.listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFinish() {
		activity.listView.onRefreshComplete();
	}
}
