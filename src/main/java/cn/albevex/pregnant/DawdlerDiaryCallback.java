/*
 * Handles the diary-detail request for the dawdler diary list screen and pushes results back into
 * that screen. When a request ends, with or without success, it stops the list's pull-to-refresh
 * indicator and expands every group.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.DawdlerdetailBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;

class DawdlerDiaryCallback extends HttpCallback<DawdlerdetailBean> {

    final DawdlerDiaryListActivity activity;

    DawdlerDiaryCallback(DawdlerDiaryListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Runs after success or failure, so the refresh spinner is always cleared and the groups
        // are re-expanded, whatever data is now in the adapter.
        super.onFinish();
        activity.listView.onRefreshComplete();
        activity.expandAllGroups();
    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {
        super.onFailure(errorCode, errorMsg);
    }

    @Override
    protected void onSuccess(String key, DawdlerdetailBean bean) {
        super.onSuccess(key, bean);
        // A null body is ignored, so the list keeps whatever it showed before.
        if (bean != null) {
            activity.showDetail(bean);
        }
    }

    @Override
    protected void onError(String key, Result.ErrorMsg msg) {
        super.onError(key, msg);
    }
}
