/*
 * Connects the pull-to-refresh grid to ShoppingFragment: a downward pull calls its loadData, and
 * an upward pull is accepted but starts no load.
 */
package cn.albevex.pregnant.fragment;

import android.widget.GridView;

import cn.albevex.pregnant.view.PullToRefreshBase;

/**
 * Pull-down on the shopping grid reloads it; pull-up does nothing.
 */
class GridRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {

    final ShoppingFragment fragment;

    GridRefreshListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        fragment.loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
    }
}
