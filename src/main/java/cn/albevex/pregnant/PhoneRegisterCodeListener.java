/*
 * Handles the reply to the registration code request: it closes the dialog and stores the returned
 * code on the activity. Then either the SMS composer opens with the server's number and text, or
 * PhoneRegisterActivity1 starts with the phone number and country code.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.albevex.pregnant.bean.RegisterCodeUpStreamBean;
import cn.albevex.pregnant.http.JSONObjectWraper;
import cn.albevex.pregnant.http.Listener;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 注册第一步的验证码请求：服务器给了上行号码就打开短信编辑（回来后 onResume 进入下一步），
 * 否则验证码已下发，直接进入填验证码的一步
 */
class PhoneRegisterCodeListener extends Listener<RegisterCodeUpStreamBean> {
    final PhoneRegisterActivity activity;

    PhoneRegisterCodeListener(PhoneRegisterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(RegisterCodeUpStreamBean bean) {
        LoadingDialog.dismissSafely(activity.loadingDialog);
        // A null bean sets registerCode to null, so a code from an earlier request is not kept.
        activity.registerCode = bean == null ? null : bean.getCode();
        if (bean != null && !TextUtils.isEmpty(bean.getSms_number())) {
            activity.openSmsComposer(bean.getSms_number(), bean.getSms_content());
        } else {
            Intent intent = new Intent(activity, PhoneRegisterActivity1.class);
            intent.putExtra("phone_num", activity.phoneNumber);
            intent.putExtra("ccode", activity.countryCode);
            // Request code 0 routes the result back to PhoneRegisterActivity's onActivityResult.
            activity.startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onErrorResponse(JSONObjectWraper data) {
        // The dialog is dismissed before the default error handling, so it does not stay over the
        // error.
        LoadingDialog.dismissSafely(activity.loadingDialog);
        super.onErrorResponse(data);
    }
}
