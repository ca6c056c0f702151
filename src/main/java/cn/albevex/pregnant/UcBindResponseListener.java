/*
 * Handles the bind request's JSON reply for the profile editor. On code "200" it builds a bind URL
 * and opens it in a web screen for a result. On any other code it toasts the server's message.
 */
package cn.albevex.pregnant;

import android.content.Intent;

import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ActivityJumper;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UcBindResponseListener implements Response.Listener<JSONObject> {

    final EditUserInfoActivity activity;

    UcBindResponseListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The dialog is dismissed before parsing, so it closes even when the JSON turns out to be
        // malformed.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }

        try {
            if (response != null) {
                String status = response.getString("code");
                // The status is compared as the string "200", so a numeric 200 in the JSON would
                // not match.
                if ("200".equals(status)) {
                    JSONObject result = response.getJSONObject("result");
                    String code = result.getString("code");
                    UserManager userManager = UserManager.getInstance(activity.context);
                    String type;
                    // The checks run in order, so mobile binding wins over QQ. For example, a user
                    // bound to both gets type "1", and one bound to neither gets "2".
                    if (userManager.isMobileBound()) {
                        type = "1";
                    } else if (userManager.isQqBound()) {
                        type = "3";
                    } else {
                        type = "2";
                    }
                    // Example: bindUrl "…/bind", code "abc", uid "42" and type "3" give
                    // "…/bind?code=abc&uid=42&ver=<versionName>&type=3". The values are appended
                    // without URL-encoding.
                    String url = activity.bindUrl + "?code=" + code + "&uid=" + activity.userInfo.getUid() + "&ver=" + AppUtils.getVersionName(activity.context) + "&type=" + type;
                    Intent intent = new Intent(activity.context, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("uc_bind", true);
                    intent.putExtra("phone_bind", activity.bindStatus);
                    // Request code 6 is what the profile activity must match in its result
                    // handler.
                    ActivityJumper.getInstance().startForResult(activity, intent, 6);
                } else {
                    ToastUtils.show(activity.context, response.getString("msg"));
                }
            } else {
                ToastUtils.show(activity.context, activity.context.getResources().getString(R.string.data_error));
            }
        } catch (JSONException e) {
            // A missing "code", "result" or "msg" key ends up here, so nothing is shown to the
            // user.
            e.printStackTrace();
        }
    }
}
