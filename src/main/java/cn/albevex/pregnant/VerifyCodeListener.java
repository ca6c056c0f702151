/*
 * Handles the answer to the code check in phone registration. On success it closes the loading
 * dialog and opens the next registration step, carrying the number and the code. On error it
 * closes the dialog and leaves the rest to the base listener.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.content.Intent;

import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.http.JSONObjectWraper;
import cn.albevex.pregnant.http.Listener;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 验证码正确后进入设置用户名和密码的一步，带上手机号和验证码
 */
class VerifyCodeListener extends Listener<RegisterCodeBean> {
    final PhoneRegisterActivity1 activity;

    VerifyCodeListener(PhoneRegisterActivity1 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(RegisterCodeBean bean) {
        LoadingDialog.dismissSafely(activity.loadingDialog);
        Intent intent = new Intent(activity, PhoneRegisterActivity2.class);
        intent.putExtra("phone_num", activity.phoneNumber);
        intent.putExtra("vcode", activity.smsCode);
        // Request code 0 sends the next step's result back to this activity's onActivityResult.
        // The bean itself is never read.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onErrorResponse(JSONObjectWraper data) {
        LoadingDialog.dismissSafely(activity.loadingDialog);
        super.onErrorResponse(data);
    }
}
