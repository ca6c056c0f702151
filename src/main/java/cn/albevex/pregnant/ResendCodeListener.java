/*
 * Handles PhoneRegisterActivity1's resend of the registration code, closing the loading dialog on
 * both success and error. A reply with no SMS number leaves the activity as it was. Otherwise the
 * code is stored in registerCode and the SMS composer opens with the number and text from the
 * reply.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.text.TextUtils;

import cn.albevex.pregnant.bean.RegisterCodeUpStreamBean;
import cn.albevex.pregnant.http.JSONObjectWraper;
import cn.albevex.pregnant.http.Listener;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 重新获取注册验证码：有上行号码时再打开短信编辑，回来后 onResume 填入验证码
 */
class ResendCodeListener extends Listener<RegisterCodeUpStreamBean> {
    final PhoneRegisterActivity1 activity;

    ResendCodeListener(PhoneRegisterActivity1 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(RegisterCodeUpStreamBean bean) {
        LoadingDialog.dismissSafely(activity.loadingDialog);
        if (bean != null && !TextUtils.isEmpty(bean.getSms_number())) {
            // Stored before the composer opens, so the field already holds the new code when the
            // user comes back.
            activity.registerCode = bean.getCode();
            activity.openSmsComposer(bean.getSms_number(), bean.getSms_content());
        }
    }

    @Override
    public void onErrorResponse(JSONObjectWraper data) {
        LoadingDialog.dismissSafely(activity.loadingDialog);
        super.onErrorResponse(data);
    }
}
