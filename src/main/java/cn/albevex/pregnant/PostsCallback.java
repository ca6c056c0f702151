/*
 * Applies one page of search results to SearchResultActivtiy: it reads the activity's page and
 * pageSize and writes its posts list, adapter, list view and empty view. The activity sets page
 * before each request, and this callback only lowers it on failure. onFinish ends the list's
 * refresh or load-more state.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.http.HttpCallback;

import java.util.List;

/**
 * 一页搜索结果：第 1 页替换列表，之后的页追加；不满一页说明没有更多；没有结果时显示空视图
 */
class PostsCallback extends HttpCallback<PostsListBean> {

	final SearchResultActivtiy activity;

	PostsCallback(SearchResultActivtiy activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String desc, PostsListBean data) {
		// A null body is handled like an empty page.
		List<PostsListBean.PostsListBeanItem> list = data == null ? null : data.getList();
		if (activity.page == 1) {
			activity.posts.clear();
		}
		if (list != null) {
			activity.posts.addAll(list);
		}
		activity.adapter.notifyDataSetChanged();
		// A full page keeps load-more open. If pageSize were 20, a page of 20 items calls
		// resetLoadMore, while 19 items or a null list call setNoMoreData.
		if (list == null || list.size() < activity.pageSize) {
			activity.listView.setNoMoreData();
		} else {
			activity.listView.resetLoadMore();
		}
		// This is judged on the whole list, so an empty later page leaves earlier results visible.
		activity.emptyView.setVisibility(activity.posts.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A page that failed is asked for again on the next load-more.
	 */
	@Override
	protected void onFailure(int code, String message) {
		super.onFailure(code, message);
		if (activity.page > 1) {
			activity.page--;
		}
	}

	@Override
	public void onFinish() {
		activity.listView.onRefreshComplete();
	}
}
