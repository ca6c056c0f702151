/*
 * Handles the follow button on a searched user: the login check runs first, and only a logged-in
 * user's tap reaches addAttention with the user's uid, row position and name.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.adapter.SearchUserAdapter;
import cn.albevex.pregnant.bean.SearchUserBean;
import cn.albevex.pregnant.storage.UserManager;

/**
 * 关注一个搜到的用户；未登录时先去登录
 */
class SearchUserAttentionListener implements SearchUserAdapter.AttentionListener {

    private final SearchUserFragment fragment;

    SearchUserAttentionListener(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAttention(int position) {
        if (!UserManager.getInstance(fragment.getActivity()).isLogin()) {
            LoginActivity.start(fragment.getActivity());
            // Nothing is followed on this path; after logging in, the user has to tap again.
            return;
        }
        SearchUserBean.SearchUserItem user = fragment.users.get(position);
        fragment.addAttention(user.getUid(), position, user.getUsername());
    }
}
