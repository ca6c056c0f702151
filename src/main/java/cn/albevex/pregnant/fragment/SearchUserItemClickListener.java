/*
 * Opens the profile of a tapped search result with UserActivity.launch and the user's uid.
 */
package cn.albevex.pregnant.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.albevex.pregnant.UserActivity;
import cn.albevex.pregnant.bean.SearchUserBean;

/**
 * 点一个搜到的用户：打开他的主页
 */
class SearchUserItemClickListener implements AdapterView.OnItemClickListener {

    private final SearchUserFragment fragment;

    SearchUserItemClickListener(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's own header and footer rows give no item.
        Object item = parent.getAdapter().getItem(position);
        // The item comes from the list's own adapter, which counts header and footer rows, so the
        // position needs no offset; instanceof is also false for a null item.
        if (item instanceof SearchUserBean.SearchUserItem) {
            UserActivity.launch(fragment.getActivity(), ((SearchUserBean.SearchUserItem) item).getUid());
        }
    }
}
