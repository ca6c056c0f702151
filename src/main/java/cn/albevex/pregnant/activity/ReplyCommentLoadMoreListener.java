package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 上拉加载下一页回复
 */
class ReplyCommentLoadMoreListener implements RefleshListView.OnLoadMoreListener {
    final MustBuyReplyComment activity;

    ReplyCommentLoadMoreListener(MustBuyReplyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.page++;
        activity.loadComments();
    }
}
