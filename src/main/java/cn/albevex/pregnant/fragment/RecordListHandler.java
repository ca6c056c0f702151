/*
 * Applies a diary record list reply to DiaryFragment and uses fragment.page to tell a first page
 * from a later one. A first page decides the ad banner, switches between the list and the empty
 * dataLayout, turns pull-to-refresh on or off and caches the reply. Any page with records then
 * goes to showRecords, and onFinish ends the refresh view's loading state.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.RecordBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;

/**
 * 孕记列表请求回调
 */
class RecordListHandler extends HttpCallback<RecordBean> {
    private final DiaryFragment fragment;

    RecordListHandler(DiaryFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.refreshView.finish();
    }

    @Override
    protected void onFailure(int errCode, String errMsg) {
        super.onFailure(errCode, errMsg);
    }

    @Override
    protected void onSuccess(String result, RecordBean bean) {
        super.onSuccess(result, bean);
        // The ad is shown only for page 1; a first page without an ad hides adView, and later
        // pages leave it as it is.
        if (bean != null && bean.getAd() != null && fragment.page == 1) {
            fragment.showAd(bean.getAd());
        } else if (fragment.page == 1) {
            fragment.adView.setVisibility(View.GONE);
        }
        if (fragment.page == 1) {
            if (bean == null || bean.getList() == null || bean.getList().size() == 0) {
                fragment.listView.setVisibility(View.GONE);
                fragment.contentView.findViewById(R.id.dataLayout).setVisibility(View.VISIBLE);
                fragment.refreshView.setNeedRefreshable(false);
                // Returning here skips showRecords, so an empty first page leaves the list hidden
                // and refreshing disabled.
                return;
            } else {
                fragment.contentView.findViewById(R.id.dataLayout).setVisibility(View.GONE);
                fragment.listView.setVisibility(View.VISIBLE);
                fragment.refreshView.setNeedRefreshable(true);

                fragment.cachedBean = bean;
            }
        }
        if (bean != null && bean.getList() != null && bean.getList().size() != 0) {
            fragment.showRecords(bean);
        }
    }

    @Override
    protected void onError(String detail, Result.ErrorMsg errorMsg) {
        super.onError(detail, errorMsg);
        // Only errno -1 empties the caches and shows the empty layout; other errors keep what is
        // on screen.
        if (-1 == errorMsg.getErrno()) {
            fragment.cachedBean = null;
            fragment.cachedAd = null;
            fragment.listView.setVisibility(View.GONE);
            fragment.contentView.findViewById(R.id.dataLayout).setVisibility(View.VISIBLE);
            fragment.refreshView.setNeedRefreshable(false);
        }
    }
}
