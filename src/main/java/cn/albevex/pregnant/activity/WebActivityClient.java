/*
 * WebViewClient for WebActivity. Each URL is checked in order: first the helper's own handling,
 * then Taobao links when the app is installed, then links that need a result before continuing.
 * Anything left loads in this WebView. When a page finishes or fails, the loading view is hidden.
 */
package cn.albevex.pregnant.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebActivity 的 WebViewClient：应用自己打开的链接交给 WebHelper，淘宝链接在装了的淘宝里打开，
 * 要登录的链接先登录（请求码 136），其余在本页打开
 */
class WebActivityClient extends WebViewClient {

    final WebActivity activity;

    WebActivityClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL goes to the default WebViewClient behaviour without any of the checks below.
        if (url == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // The helper goes first, so links it takes are never tested for Taobao.
        if (activity.webViewHelper.overrideUrl(activity, view, url)) {
            return true;
        }
        if (activity.taobaoInstalled && url.contains("taobao.com")) {
            try {
                // setPackage limits the intent to the Taobao app. If that app cannot take the
                // link, the exception is caught and the checks continue.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.taobao.taobao"));
                return true;
            } catch (ActivityNotFoundException e) {
                // The app does not take the link: it opens here.
            }
        }
        // These links are sent through startForResult with the activity's request tag, and WebView
        // does not load them itself.
        if (activity.webViewHelper.isResultUrl(url)) {
            activity.webViewHelper.startForResult(activity, view, activity.getRequestTag(), new IntentStarterCallback(this));
            return true;
        }
        // Returning false lets this WebView load the URL itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The loading view is hidden before the helper's page-finished handling runs.
        activity.hideLoading();
        activity.webViewHelper.onPageFinished(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The loading view is also hidden on an error, so it does not stay visible.
        activity.hideLoading();
    }
}
