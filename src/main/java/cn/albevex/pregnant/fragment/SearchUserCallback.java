/*
 * Receives each page of user search results through HttpCallback and merges it into the fragment's
 * users list, adapter and empty stub, reading fragment.page to decide whether to replace the list
 * or append to it.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.SearchUserBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.AppUtils;

/**
 * 一页搜到的用户：第 1 页替换列表，之后的页接在后面；lastIndex 记下匹配的总数供翻页判断
 */
class SearchUserCallback extends HttpCallback<SearchUserBean> {

    private final SearchUserFragment fragment;

    SearchUserCallback(SearchUserFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onSuccess(String desc, SearchUserBean data) {
        // The page is read when the reply arrives, so it must already be 1 when loadUsers runs for
        // the list to be cleared.
        if (fragment.page == 1) {
            fragment.users.clear();
            fragment.listView.resetLoadMore();
        }
        // A page-1 reply with no list still clears the list, which then shows the empty stub; a
        // total of "37" sets lastIndex to 37.
        if (data != null && data.getList() != null) {
            fragment.users.addAll(data.getList());
            fragment.lastIndex = AppUtils.toInt(data.getTotal());
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.emptyStub.setVisibility(fragment.users.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onFinish() {
        // Runs after success, server error or failure alike, so the refresh indicator always
        // stops.
        fragment.listView.onRefreshComplete();
    }
}
