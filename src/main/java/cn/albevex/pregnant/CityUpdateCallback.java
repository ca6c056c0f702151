/*
 * Completes a city change on EditUserInfoActivity. The city name from the server's response is
 * saved for the local user, and the loading dialog closes when the request ends.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.ConfirmUserinfoBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 城市存好了：本机也记下
 */
class CityUpdateCallback extends HttpCallback<ConfirmUserinfoBean> {
    final EditUserInfoActivity activity;

    CityUpdateCallback(EditUserInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, ConfirmUserinfoBean bean) {
        // The name comes from the response, so the stored value is whatever the server returned.
        UserManager.getInstance(activity).setCityName(bean.getCityname());
    }

    @Override
    public void onFinish() {
        LoadingDialog.dismissSafely(activity.loadingDialog);
    }
}
