/*
 * Response listener for sending the password-reset code. On success it closes the waiting dialog
 * and opens ResetPasswdActivity, passing the phone number and country code that the activity
 * collected. On error it closes the dialog and lets the base listener handle the response.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;

import cn.albevex.pregnant.ResetPasswdActivity;
import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.http.JSONObjectWraper;
import cn.albevex.pregnant.http.Listener;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 找回密码的验证码已发出：进入重置密码（同 RetrievePasswdActivity），其 RESULT_OK 关闭本页
 */
class SendCodeListener extends Listener<RegisterCodeBean> {
    final PhoneVerifyActivity activity;

    SendCodeListener(PhoneVerifyActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(RegisterCodeBean bean) {
        LoadingDialog.dismissSafely(activity.loadingDialog);
        Intent intent = new Intent(activity, ResetPasswdActivity.class);
        // The extra keys "phone_num" and "ccode" must match the ones the reset screen reads.
        intent.putExtra("phone_num", activity.phoneNumber);
        intent.putExtra("ccode", activity.countryCode);
        // The screen is started for a result with request code 0, so this activity is told how the
        // reset ended.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onErrorResponse(JSONObjectWraper data) {
        // The dialog is closed first, so the base error handling does not run under a spinner.
        LoadingDialog.dismissSafely(activity.loadingDialog);
        super.onErrorResponse(data);
    }
}
