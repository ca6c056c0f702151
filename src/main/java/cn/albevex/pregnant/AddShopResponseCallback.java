/*
 * Handles the reply to AddShopListActivity's add request. A status of 1 sets the activity's
 * addedNodes flag and then calls finishWithResult; any other outcome shows an error toast and
 * leaves the screen open.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.PtShopAddBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * An added item closes AddShopListActivity with added_nodes true, so the list reloads.
 */
class AddShopResponseCallback extends HttpCallback<PtShopAddBean> {

    final AddShopListActivity activity;
    final LoadingDialog loading;

    AddShopResponseCallback(AddShopListActivity activity, Context context, LoadingDialog loading) {
        super(context);
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    protected void onSuccess(String desc, PtShopAddBean result) {
        // A null result is handled like any status other than 1, so the user gets the error toast.
        if (result != null && result.getStatus() == 1) {
            activity.addedNodes = true;
            activity.finishWithResult();
        } else {
            ToastUtils.show(R.string.setting_error);
        }
    }

    @Override
    public void onFinish() {
        LoadingDialog.dismissSafely(loading);
    }
}
