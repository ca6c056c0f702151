/*
 * Handles one page request for PostsListFragment and keeps its paging state consistent. On success
 * the page is shown, and load-more is either ended or re-enabled. On an error or a failure the
 * fragment's page counter is rolled back, so the same page is asked for next. onFinish closes the
 * refresh header.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;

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
        // With a pageSize of 20, a page of 20 re-enables load-more, while 7 items, none or a null
        // list mark the end.
        if (data == null || data.getList() == null || data.getList().size() < fragment.pageSize) {
            fragment.listView.setNoMoreData();
        } else {
            fragment.listView.resetLoadMore();
        }
    }

    @Override
    protected void onError(String desc, Result.ErrorMsg error) {
        super.onError(desc, error);
        // A load-more that fails is asked again for the same page.
        if (fragment.page > 1) {
            fragment.page--;
        }
    }

    @Override
    protected void onFailure(int code, String message) {
        super.onFailure(code, message);
        // Network failures get the same rollback; page 1 is never decremented, so a failed refresh
        // stays on page 1.
        if (fragment.page > 1) {
            fragment.page--;
        }
    }

    @Override
    public void onFinish() {
        fragment.listView.onRefreshComplete();
    }
}
