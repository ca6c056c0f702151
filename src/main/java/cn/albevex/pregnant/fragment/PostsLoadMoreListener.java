/*
 * Advances the fragment's shared page counter before asking it to load, so loadPosts fetches the
 * page after the last one shown, e.g. page 3 becomes a request for page 4.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * Scrolled to the bottom: loads the next page.
 */
class PostsLoadMoreListener implements RefleshListView.OnLoadMoreListener {

    final PostsListFragment fragment;

    PostsLoadMoreListener(PostsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.page++;
        fragment.loadPosts();
    }
}
