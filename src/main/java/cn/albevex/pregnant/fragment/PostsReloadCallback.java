/*
 * Retry hook for LoadingHelper: it calls loadPosts on its PostsListFragment, repeating the request
 * with the current filter and page.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.utils.LoadingHelper;

class PostsReloadCallback implements LoadingHelper.RetryListener {

    final PostsListFragment fragment;

    public PostsReloadCallback(PostsListFragment postsListFragment) {
        this.fragment = postsListFragment;
    }


    @Override
    public void onRetry() {
        fragment.loadPosts();
    }
}
