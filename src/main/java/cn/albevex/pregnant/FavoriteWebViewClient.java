/*
 * Decides what happens to each URL. The web helper may take it outright. If the URL needs a
 * result, the helper supplies an intent that is started for result. Otherwise the WebView loads
 * it. The loading dialog closes when a page finishes or fails.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.albevex.pregnant.utils.WebHelper;

/**
 * WebViewActivity、WebNutritionViewActivity 的 WebViewClient：应用自己打开的链接交给 WebHelper，要登录的链接先登录
 * （请求码 136），其余在本页打开；页面加载完关掉加载框
 */
class FavoriteWebViewClient extends WebViewClient {

    final FavoriteWebActivity activity;

    FavoriteWebViewClient(FavoriteWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is left to the default WebViewClient handling.
        if (url == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (activity.webUtils.overrideUrl(activity, view, url)) {
            return true;
        }
        if (activity.webUtils.isResultUrl(url)) {
            // The helper hands the intent back through a callback, and the result returns to the
            // activity under request code 136.
            activity.webUtils.startForResult(activity, view, activity.getRequestTag(), new WebHelper.IntentCallback() {
                @Override
                public void onIntent(Intent intent) {
                    activity.startActivityForResult(intent, 136);
                }
            });
            return true;
        }
        // Returning false lets the WebView load the URL itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissLoadingDialog();
        activity.webUtils.onPageFinished(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.dismissLoadingDialog();
    }
}
