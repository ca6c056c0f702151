/*
 * A WebView that turns on JavaScript, DOM storage and page-width fitting, and uses the agent
 * string from WebHelper. None of this applies until initSettings is called.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.albevex.pregnant.utils.WebHelper;

/**
 * 应用里网页用的 WebView：打开 js 和本地存储，用应用的 UA
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Neither constructor calls this, so it must be called before the first page loads. Wide
     * viewport with overview mode fits the page to the view's width.
     */
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(WebHelper.getUserAgent(getContext()));
    }
}
