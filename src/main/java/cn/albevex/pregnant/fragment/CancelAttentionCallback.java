/*
 * Unfollow-request callback for SearchUserFragment. On success it sets attention "-1" on the user
 * at position, redraws the adapter and shows a toast; in onFinish it dismisses the fragment's
 * loading dialog. It works directly on the fragment's users, adapter and loadingDialog fields, so
 * position must still point at the same user when the answer arrives.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.CancelAttentionBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 取消关注成功：那一行变回“+关注”
 */
class CancelAttentionCallback extends HttpCallback<CancelAttentionBean> {

    private final SearchUserFragment fragment;
    private final int position;

    CancelAttentionCallback(SearchUserFragment fragment, Context context, int position) {
        super(context);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    protected void onSuccess(String desc, CancelAttentionBean data) {
        fragment.users.get(position).setAttention("-1");
        fragment.adapter.notifyDataSetChanged();
        ToastUtils.show(R.string.search_user_unfollow_done);
    }

    @Override
    public void onFinish() {
        LoadingDialog.dismissSafely(fragment.loadingDialog);
    }
}
