/*
 * Retry hook for LoadingHelper that reruns loadData on the MamaKnowFragment it was built with.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.utils.LoadingHelper;

class MamaKnowRetryListener implements LoadingHelper.RetryListener{

    @Override
    public void onRetry(){
        fragment.loadData();
    }

    final MamaKnowFragment fragment;

    MamaKnowRetryListener(MamaKnowFragment fragment){
        this.fragment = fragment;
    }
}
