/*
 * Passes data from the app into a WebView page by loading a javascript: URL that calls the page's
 * ptCallback function.
 */
package cn.albevex.pregnant.analytics;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 把应用取到的数据交给网页：调用页面的 js 函数 ptCallback(来源地址, 数据)
 */
public class JsBridge {

    /**
     * Calls the page's ptCallback(source, data) if the page has one; data is JavaScript source
     * (a string literal from toJsString, or null).
     */
    public static void callJs(WebView webView, String source, String data) {
        if (webView == null) {
            return;
        }
        // The "window.ptCallback &&" guard skips the call on pages that lack the function instead
        // of throwing. source is quoted here, but data is inserted exactly as given.
        webView.loadUrl("javascript:window.ptCallback && ptCallback(" + JSONObject.quote(source) + ","
                + data + ")");
    }

    /**
     * The object's JSON text as a JavaScript string literal.
     */
    public static String toJsString(JSONObject object) {
        // Quoting turns the JSON text into a string literal, so the page receives text it must
        // parse itself, not an object.
        return JSONObject.quote(object.toString());
    }
}
