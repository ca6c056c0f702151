/*
 * Handles a click on the comment shown above the replies. It makes the comment's own author the
 * reply target again, passing an empty reply id.
 */
package cn.albevex.pregnant.activity;

import android.view.View;

/**
 * 点评论本身：改回回复评论的作者
 */
class HeaderClickListener implements View.OnClickListener {
    final MustBuyReplyComment activity;

    HeaderClickListener(MustBuyReplyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setReplyTarget("", activity.commentBean.getUid(), activity.commentBean.getUsername(), true);
    }
}
