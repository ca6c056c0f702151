/*
 * Pull-up handler for the reply list. It moves the activity's shared page counter forward one step
 * and then asks the activity to load comments again.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 上拉加载下一页回复
 */
class MustBuyReplyLoadMoreListener implements RefleshListView.OnLoadMoreListener {
    final MustBuyReplyComment activity;

    MustBuyReplyLoadMoreListener(MustBuyReplyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // The counter goes up before the reload runs, so loadComments sees the next page number.
        activity.page++;
        activity.loadComments();
    }
}
