package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * Shows a page of posts. A page shorter than a full one is the last: scrolling down loads no more.
 */
class PostsListCallback extends HttpCallback<PostsListBean> {

    final PostsListFragment fragment;

    PostsListCallback(PostsListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onSuccess(String desc, PostsListBean data) {
        fragment.showData(data);
        if (data == null || data.getList() == null || data.getList().size() < fragment.pageSize) {
            fragment.listView.setNoMoreData();
        } else {
            fragment.listView.resetLoadMore();
        }
    }

    @Override
    public void onFinish() {
        fragment.listView.onRefreshComplete();
    }
}
