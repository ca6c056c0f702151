/*
 * HTTP callback for posting a reply. On success it empties the input, adds one to the activity's
 * reply counter, and reloads the comments from the first page. The loading indicator closes when
 * the request finishes.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;

import cn.albevex.pregnant.http.HttpCallback;

/**
 * 回复发出后：清空回复框，记下发了几条（返回时带回），从第 1 页重新加载，新回复就在列表里
 */
class ReplyResponseListener extends HttpCallback<Object> {
    final MustBuyReplyComment activity;

    ReplyResponseListener(MustBuyReplyComment activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, Object data) {
        activity.replyEdit.setText("");
        // One is added per successful post. Two replies in one visit leave the count at 2.
        activity.count++;
        // The page is reset before the reload, so the list is rebuilt from the start and not
        // appended to.
        activity.page = 1;
        activity.loadComments();
    }

    @Override
    public void onFinish() {
        activity.dismissLoading();
    }
}
