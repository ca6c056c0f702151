/*
 * Completes phone registration for PhoneRegisterActivity2. The returned user's uid, hash and
 * username are written into the activity's userInfo, then syncBabyInfo runs, and the screen closes
 * with RESULT_OK. Both success and error close the activity's loading dialog first. On error the
 * default handling follows.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.content.Context;

import cn.albevex.pregnant.bean.LoginUserBean;
import cn.albevex.pregnant.http.JSONObjectWraper;
import cn.albevex.pregnant.http.Listener;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 手机注册成功即登录：保存账号，把本机的宝宝信息同步上去，然后带 RESULT_OK 返回
 */
class RegisterUserListener extends Listener<LoginUserBean> {
    final PhoneRegisterActivity2 activity;

    RegisterUserListener(PhoneRegisterActivity2 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginUserBean user) {
        LoadingDialog.dismissSafely(activity.loadingDialog);
        activity.userInfo.setUid(user.getUid());
        activity.userInfo.setHash(user.getHash());
        activity.userInfo.setUsername(user.getUsername());
        // Called only after userInfo holds the new uid, hash and username.
        activity.syncBabyInfo();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onErrorResponse(JSONObjectWraper data) {
        LoadingDialog.dismissSafely(activity.loadingDialog);
        super.onErrorResponse(data);
    }
}
