/*
 * Tells the loaded page that a share finished by running its shareCallBack() through a javascript:
 * URL; the page must define that function.
 */
package cn.albevex.pregnant;

import android.webkit.WebView;

import cn.albevex.pregnant.utils.JsShareInterface;

/**
 * WebViewActivity、WebNutritionViewActivity 的页面分享出去后，调用页面的 shareCallBack()
 */
class ShareCallback implements JsShareInterface.ShareListener {

    final WebView webView;

    ShareCallback(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onShared() {
        webView.loadUrl("javascript:shareCallBack()");
    }
}
