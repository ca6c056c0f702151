/*
 * Parses one page of replies for MustBuyReplyComment by hand. The envelope is read with the JSON
 * parser, and only its response part is mapped to MustBuyReplyCommentBean.
 */
package cn.albevex.pregnant.activity;

import android.view.View;

import cn.albevex.pregnant.bean.MustBuyReplyCommentBean;
import cn.albevex.pregnant.utils.ToastUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 一页回复到了（回复外面包着 status/desc/response）：第 1 页同时显示评论本身，回复接到列表里；服务器拒绝时提示原因
 */
class CommentsLoadListener implements Response.Listener<String> {
    final MustBuyReplyComment activity;

    CommentsLoadListener(MustBuyReplyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String body) {
        activity.dismissLoading();
        activity.listView.onRefreshComplete();
        JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
        // Any status other than 1 shows desc and stops; page is not changed on this path.
        if (envelope.get("status").getAsInt() != 1) {
            ToastUtils.show(envelope.get("desc").getAsString());
            return;
        }
        MustBuyReplyCommentBean comment = new Gson().fromJson(envelope.get("response"), MustBuyReplyCommentBean.class);
        // Only page 1 replaces commentBean and shows the header. Every page's replies go to
        // appendReplies.
        if (activity.page == 1) {
            activity.commentBean = comment;
            activity.bindCommentInfo();
            activity.headerView.setVisibility(View.VISIBLE);
        }
        activity.appendReplies(comment.getList());
    }
}
