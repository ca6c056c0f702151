/*
 * Retry hook for LoadingHelper: when the user asks to retry, it calls loadData on its
 * ShoppingFragment.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.utils.LoadingHelper;

class ListReloadCallback implements LoadingHelper.RetryListener {

    final ShoppingFragment fragment;

    public ListReloadCallback(ShoppingFragment shoppingFragment) {
        this.fragment = shoppingFragment;
    }


    @Override
    public void onRetry() {
        fragment.loadData();
    }
}
