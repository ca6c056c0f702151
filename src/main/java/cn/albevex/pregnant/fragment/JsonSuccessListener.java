/*
 * Handles a successful JSON response for the discover web fragment: it first notifies the
 * fragment's web utilities, then passes the response, converted to a JavaScript string, to the
 * page's JavaScript callback.
 */
package cn.albevex.pregnant.fragment;

import org.json.JSONObject;

import com.android.volley.Response;

import cn.albevex.pregnant.analytics.JsBridge;
import cn.albevex.pregnant.utils.ApiUrls;

class JsonSuccessListener implements Response.Listener<JSONObject> {
    final DisCoverWebViewFragment fragment;

    JsonSuccessListener(DisCoverWebViewFragment discoverWebViewFragment) {
        this.fragment = discoverWebViewFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.webUtils.onJsonLoaded(fragment.mWebView);
        JsBridge.callJs(fragment.mWebView,ApiUrls.JS_CALLBACK,JsBridge.toJsString(response));
    }
}
