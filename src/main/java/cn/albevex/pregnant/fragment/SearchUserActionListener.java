/*
 * Turns an action tap on a search-result row into an unfollow: the row position indexes
 * fragment.users, and cancelAttention gets that user's uid, the position and the username.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.adapter.SearchUserAdapter;
import cn.albevex.pregnant.bean.SearchUserBean;

/**
 * 取消关注一个已关注的用户
 */
class SearchUserActionListener implements SearchUserAdapter.ActionListener {

    private final SearchUserFragment fragment;

    SearchUserActionListener(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(int position) {
        SearchUserBean.SearchUserItem user = fragment.users.get(position);
        fragment.cancelAttention(user.getUid(), position, user.getUsername());
    }
}
