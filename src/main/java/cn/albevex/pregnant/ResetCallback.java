/*
 * Ends ResetPasswdActivity after a successful reset with a toast and RESULT_OK. onFinish, not
 * onSuccess, closes the progressDialog, so closing it is not tied to success. Errors are left to
 * HttpCallback.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.content.Context;

import cn.albevex.pregnant.bean.ResetBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 重置密码成功后提示并返回（找回密码页随之关闭）
 */
class ResetCallback extends HttpCallback<ResetBean> {
    final ResetPasswdActivity activity;

    ResetCallback(ResetPasswdActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, ResetBean data) {
        ToastUtils.show(activity, R.string.reset_password_success);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFinish() {
        LoadingDialog.dismissSafely(activity.progressDialog);
    }
}
