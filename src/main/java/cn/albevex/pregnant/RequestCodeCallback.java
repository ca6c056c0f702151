/*
 * Overrides only onFinish, so the ResetPasswdActivity's progressDialog is closed there rather than
 * tied to success, while messages for failures stay with HttpCallback.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 重置密码页重新获取验证码：只关闭等待框，出错时由默认处理提示
 */
class RequestCodeCallback extends HttpCallback<RegisterCodeBean> {
    final ResetPasswdActivity activity;

    RequestCodeCallback(ResetPasswdActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        LoadingDialog.dismissSafely(activity.progressDialog);
    }
}
