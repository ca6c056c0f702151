/*
 * Load-more for the user search asks for the next page only while lastIndex exceeds pageSize *
 * page. Example: with pageSize 20 and page 2, lastIndex 45 is above 40 and loads page 3, while
 * lastIndex 40 shows a toast and stops load-more.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.RefleshListView;

/**
 * 搜索用户列表加载更多
 */
class SearchUserLoadMoreListener implements RefleshListView.OnLoadMoreListener {

    private final SearchUserFragment fragment;

    SearchUserLoadMoreListener(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (fragment.lastIndex > fragment.pageSize * fragment.page) {
            fragment.page++;
            fragment.loadUsers();
        } else {
            ToastUtils.show("没有更多用户");
            fragment.listView.setNoMoreData();
        }
    }
}
