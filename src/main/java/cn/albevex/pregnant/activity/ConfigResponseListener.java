/*
 * Reads the remote configuration for WebActivity and sets its shareAllowed flag from it.
 */
package cn.albevex.pregnant.activity;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 远程参数：response.web_share 为 1 时，分享按钮分享网页本身
 */
class ConfigResponseListener implements Response.Listener<String> {

    final WebActivity activity;

    ConfigResponseListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String body) {
        try {
            JSONObject config = new JSONObject(body).optJSONObject("response");
            // A missing response object, or a web_share that is absent or not 1, turns sharing
            // off. Only a parse error keeps the old value.
            activity.shareAllowed = config != null && config.optInt("web_share") == 1;
        } catch (Exception e) {
            // An unreadable answer leaves the setting as it was.
        }
    }
}
