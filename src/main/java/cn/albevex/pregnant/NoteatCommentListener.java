/*
 * After a comment is accepted, clears the comment input and shows the sent toast. The loading
 * dialog is dismissed when the request ends either way.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.CommentBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;

/**
 * A comment that went through empties the input.
 */
class NoteatCommentListener extends HttpCallback<CommentBean> {

    final NoteatListDeatailActivity activity;

    NoteatCommentListener(NoteatListDeatailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, CommentBean comment) {
        activity.commentInput.setText("");
        ToastUtils.show(R.string.noteat_comment_sent);
    }

    @Override
    public void onFinish() {
        // dismiss is called directly, so loadingDialog must already exist by the time this request
        // finishes.
        activity.loadingDialog.dismiss();
    }
}
