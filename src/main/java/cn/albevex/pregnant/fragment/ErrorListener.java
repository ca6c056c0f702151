/*
 * Handles a failed Volley request from the discover web fragment by calling the page's JavaScript
 * callback with null, so the page still gets a reply when the request fails.
 */
package cn.albevex.pregnant.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.albevex.pregnant.analytics.JsBridge;
import cn.albevex.pregnant.utils.ApiUrls;

class ErrorListener implements Response.ErrorListener{
    final DisCoverWebViewFragment fragment;

    ErrorListener(DisCoverWebViewFragment discoverWebViewFragment) {
        this.fragment=discoverWebViewFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        JsBridge.callJs(fragment.mWebView,ApiUrls.JS_CALLBACK,null);
    }
}
