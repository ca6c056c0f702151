/*
 * Click handler for the reply box. It only calls the activity's login check.
 */
package cn.albevex.pregnant.activity;

import android.view.View;

/**
 * 没登录时点回复框先去登录
 */
class ReplyEditClickListener implements View.OnClickListener {
    final MustBuyReplyComment activity;

    ReplyEditClickListener(MustBuyReplyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The boolean result is not used here, unlike in SendReplyListener.
        activity.checkLogin();
    }
}
