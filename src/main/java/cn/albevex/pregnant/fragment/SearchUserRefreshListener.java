/*
 * Pull-to-refresh for user search: the page is reset before loadUsers, so SearchUserCallback sees
 * page 1 and replaces the list instead of appending to it.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 搜索用户列表下拉刷新：从第 1 页重新搜
 */
class SearchUserRefreshListener implements RefleshListView.OnRefreshListener {

    private final SearchUserFragment fragment;

    SearchUserRefreshListener(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 1;
        fragment.loadUsers();
    }
}
