package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 上拉加载下一页回复
 */
class LoadMoreListener2 implements RefleshListView.OnLoadMoreListener {
    final MustBuyReplyComment activity;

    LoadMoreListener2(MustBuyReplyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.page++;
        activity.loadComments();
    }
}
