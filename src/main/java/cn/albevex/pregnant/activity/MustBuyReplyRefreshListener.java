/*
 * Pull-down handler for the reply list. It puts the activity's shared page counter back to the
 * first page and reloads.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 下拉从第 1 页重新加载评论和回复
 */
class MustBuyReplyRefreshListener implements RefleshListView.OnRefreshListener {
    final MustBuyReplyComment activity;

    MustBuyReplyRefreshListener(MustBuyReplyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The counter is reset whatever page the load-more handler had reached, so a pull-down
        // always starts from page 1.
        activity.page = 1;
        activity.loadComments();
    }
}
