/*
 * Resets the fragment's page counter to 1 before loading, so a pull-to-refresh fetches the first
 * page again with whatever filter loadPosts already uses.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * Pull to refresh: loads the first page again with the current filter.
 */
class PostsRefreshListener implements RefleshListView.OnRefreshListener {

    final PostsListFragment fragment;

    PostsRefreshListener(PostsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 1;
        fragment.loadPosts();
    }
}
