/*
 * Retry hook for LoadingHelper that calls loadList on its MustBuyListFragment with whatever page
 * value the fragment holds.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.utils.LoadingHelper;

class MustBuyRetryListener implements LoadingHelper.RetryListener{

    @Override
    public void onRetry(){
        fragment.loadList();
    }

    final MustBuyListFragment fragment;

    MustBuyRetryListener(MustBuyListFragment fragment){
        this.fragment = fragment;
    }
}
