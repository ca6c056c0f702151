/*
 * Click handler for the send button. It posts the reply only when both the login check and the
 * input check pass.
 */
package cn.albevex.pregnant.activity;

import android.view.View;

/**
 * 发送回复：先登录，内容不能为空
 */
class SendReplyListener implements View.OnClickListener {
    final MustBuyReplyComment activity;

    SendReplyListener(MustBuyReplyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The && operator short-circuits, so the input is not validated when the login check
        // fails.
        if (activity.checkLogin() && activity.validateInput()) {
            activity.postReply();
        }
    }
}
