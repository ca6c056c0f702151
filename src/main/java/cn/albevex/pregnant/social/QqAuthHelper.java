/*
 * Signs in with QQ through one Tencent client, which each helper makes for APP_ID. login() opens
 * QQ authorization with scope "all". On completion the response is read as JSON and its openid and
 * access_token go to the listener; errors and cancels are dropped.
 */
package cn.albevex.pregnant.social;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录：授权成功后把 openid 和 access_token 交给 OnAuthListener；页面要把 onActivityResult
 * 转给 getAuthClient()
 */
public class QqAuthHelper {

    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private final Activity activity;
    private final Tencent authClient;
    private OnAuthListener onAuthListener;

    public interface OnAuthListener {
        /**
         * username is the QQ nickname when the sign-in gave one, else null.
         */
        void authSuccess(String openId, String accessToken, String username);
    }

    public QqAuthHelper(Activity activity) {
        this.activity = activity;
        authClient = Tencent.createInstance(APP_ID, activity.getApplicationContext());
    }

    public void setOnAuthListener(OnAuthListener onAuthListener) {
        this.onAuthListener = onAuthListener;
    }

    public Tencent getAuthClient() {
        return authClient;
    }

    /**
     * Cancelling or failing leaves the login screen as it was.
     */
    public void login() {
        authClient.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // optString yields "" for a missing key, so the listener may get empty strings
                // rather than null.
                JSONObject json = (JSONObject) response;
                if (onAuthListener != null) {
                    // username is always null on this path. The listener field is read at callback
                    // time, so one set after login() still receives the result.
                    onAuthListener.authSuccess(json.optString("openid"), json.optString("access_token"), null);
                }
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
