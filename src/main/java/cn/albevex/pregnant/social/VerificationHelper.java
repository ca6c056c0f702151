/*
 * Starts a WeChat sign-in request through the shared MyApplication.api client; the reply is not
 * handled here.
 */
package cn.albevex.pregnant.social;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.utils.ToastUtils;

/**
 * 微信登录：向微信请求授权；结果由微信回调页以广播 cn.albevex.pregnant.weixin_login 交给登录页
 */
public class VerificationHelper {

    private final Activity activity;

    public VerificationHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Without WeChat on the phone only a tip is shown.
     */
    public void show() {
        if (!MyApplication.api.isWXAppInstalled()) {
            ToastUtils.show(activity, R.string.wechat_not_installed);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile, not only the openid.
        req.scope = "snsapi_userinfo";
        // WeChat returns state unchanged in its reply, which lets the receiver match the reply to
        // this login request.
        req.state = "login";
        MyApplication.api.sendReq(req);
    }
}
