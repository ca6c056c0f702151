/*
 * Handles a failed reply-page request for MustBuyReplyComment. It ends the loading and pull states
 * and shows a network error.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 回复没加载到：提示网络错误，下次上拉再要这一页
 */
class CommentsErrorListener implements Response.ErrorListener {
    final MustBuyReplyComment activity;

    CommentsErrorListener(MustBuyReplyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoading();
        activity.listView.onRefreshComplete();
        ToastUtils.showNetworkError(activity);
        // Page 1 is never lowered. For example, a failed page 2 sets page back to 1, so the next
        // pull asks for page 2 again.
        if (activity.page > 1) {
            activity.page--;
        }
    }
}
