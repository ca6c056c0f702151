/*
 * Follow-request callback for SearchUserFragment. On success it sets attention "0" on the user at
 * position, redraws the adapter and shows a toast; in onFinish it dismisses the fragment's loading
 * dialog. It works directly on the fragment's users, adapter and loadingDialog fields, so position
 * must still point at the same user when the answer arrives.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.AddAttentionBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 关注成功：那一行变成“已关注”
 */
class AddAttentionCallback extends HttpCallback<AddAttentionBean> {

    private final SearchUserFragment fragment;
    private final int position;

    AddAttentionCallback(SearchUserFragment fragment, Context context, int position) {
        super(context);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    protected void onSuccess(String desc, AddAttentionBean data) {
        fragment.users.get(position).setAttention("0");
        fragment.adapter.notifyDataSetChanged();
        ToastUtils.show(R.string.search_user_follow_done);
    }

    @Override
    public void onFinish() {
        LoadingDialog.dismissSafely(fragment.loadingDialog);
    }
}
