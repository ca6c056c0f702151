/*
 * Response listener for resending the verification code. It closes the waiting dialog on success
 * and on error, and on error it also lets the base listener handle the response.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;

import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.http.JSONObjectWraper;
import cn.albevex.pregnant.http.Listener;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 重新发送找回密码的验证码：只关闭等待框，出错时由默认处理提示
 */
class ResendCodeListener extends Listener<RegisterCodeBean> {
    final PhoneVerifyActivity activity;

    ResendCodeListener(PhoneVerifyActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(RegisterCodeBean bean) {
        // Nothing else happens on success, so the user stays on the same screen.
        LoadingDialog.dismissSafely(activity.loadingDialog);
    }

    @Override
    public void onErrorResponse(JSONObjectWraper data) {
        // The dialog is closed before the base error handling runs, so the error is not shown
        // behind a spinner.
        LoadingDialog.dismissSafely(activity.loadingDialog);
        super.onErrorResponse(data);
    }
}
