/*
 * Moves RetrievePasswdActivity on after a code request. Success opens ResetPasswdActivity for a
 * result, with the phone number and country code, so that screen can report back. A server error
 * keeps the default handling and also shows the return-to-login dialog. onFinish closes the
 * progress dialog.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.content.Intent;

import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 找回密码的验证码：发出后进入重置密码；服务器拒绝时除提示外再给出返回登录的对话框
 */
class RetrieveCodeCallback extends HttpCallback<RegisterCodeBean> {
    final RetrievePasswdActivity activity;

    RetrieveCodeCallback(RetrievePasswdActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, RegisterCodeBean data) {
        Intent intent = new Intent(activity, ResetPasswdActivity.class);
        intent.putExtra("phone_num", activity.phoneNumber);
        intent.putExtra("ccode", activity.countryCode);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onError(String desc, Result.ErrorMsg error) {
        // super runs first so the default prompt comes before the dialog.
        super.onError(desc, error);
        activity.returnLoginDialog.show();
    }

    @Override
    public void onFinish() {
        LoadingDialog.dismissSafely(activity.progressDialog);
    }
}
