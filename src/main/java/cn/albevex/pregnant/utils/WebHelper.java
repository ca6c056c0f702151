/*
 * Shared handling for the app's WebView screens. A screen calls prepare or prepareWithIndex when a
 * page starts, and overrideUrl and isResultUrl while deciding on links. It calls startForResult or
 * handlePendingUrl to get a login, refresh when the login screen returns, and onPageFinished when
 * a page is done. The static methods keep no state. The instance keeps the link and listener
 * waiting for login and the index for the next loaded page, so one helper serves one screen.
 */
package cn.albevex.pregnant.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.analytics.JsBridge;
import cn.albevex.pregnant.storage.UserManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网页的公共处理：加载页面，应用自己打开的链接，和要登录的链接。
 * 要登录的链接以 pt_login=yes 结尾：没登录时先打开登录页（请求码 136），登录回来（refresh）再打开它。
 */
public class WebHelper {

    private static final String LOGIN_MARK = "pt_login=yes";

    /** 要登录的链接（去掉标记），登录后打开 */
    private String pendingUrl;
    /**
     * Set by handlePendingUrl. When present, refresh runs it instead of opening pendingUrl.
     */
    private RequestSuccessListener pendingListener;
    /** prepareWithIndex 给页面的位置，页面加载完交给它 */
    private String pendingIndex;

    /**
     * Starts the intent that must answer to the page's screen with request code 136.
     */
    public interface IntentCallback {
        void onIntent(Intent intent);
    }

    /**
     * Runs once the user is logged in for the pending link.
     */
    public static abstract class RequestSuccessListener {
        protected abstract void onSuccess();
    }

    /**
     * The WebView's own user agent followed by this app's name and version.
     */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context) + " pregnant/" + AppUtils.getVersionName(context);
    }

    /**
     * Loads the url, sending headers (such as a signature) with it when there are any.
     */
    public static void loadUrl(WebView webView, Map<String, String> headers, String url) {
        // Null or empty headers use the one-argument load, so no extra headers are sent.
        if (headers == null || headers.isEmpty()) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    /**
     * Loads the url by a form POST of params.
     */
    public static void postUrl(WebView webView, Map<String, String> params, String url) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Pairs are form-encoded as UTF-8 and joined with "&", and a null value becomes
                // empty, so {a="1", b="x y"} gives "a=1&b=x+y". Keys must not be null.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // After encoding the body is plain ASCII, so the default charset used by getBytes doesn't
        // change it.
        webView.postUrl(url, body.toString().getBytes());
    }

    /**
     * A page starts loading in the screen: a link waiting for login belonged to the page before.
     */
    public void prepare(Activity activity, WebView webView, Object tag) {
        // pendingIndex is left alone here so that prepareWithIndex can set it right after.
        pendingUrl = null;
        pendingListener = null;
    }

    /**
     * Like prepare; the index (may be null) goes to the page once it has loaded, as
     * ptCallback("index", index).
     */
    public void prepareWithIndex(Activity activity, WebView webView, Object tag, String index) {
        prepare(activity, webView, tag);
        pendingIndex = index;
    }

    /**
     * Opens the links that are not web pages: app links in their screens, phone, mail and other
     * links through the system. Returns false for a web page, which the WebView loads.
     */
    public boolean overrideUrl(Activity activity, WebView webView, String url) {
        // When AdLauncher.openUrl reports that it opened the link, the WebView is told not to load
        // it.
        if (AdLauncher.openUrl(activity, url)) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        // A null scheme (a relative link) and the web, script and local schemes stay in the
        // WebView. Everything else, such as tel: or mailto:, goes to the system.
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "javascript".equals(scheme)
                || "about".equals(scheme) || "file".equals(scheme) || "data".equals(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Nothing opens this kind of link: the tap does nothing.
        }
        // Returns true even when no app took the link, so the WebView never tries to load a scheme
        // it can't show.
        return true;
    }

    /**
     * Whether the link needs the user logged in; such a link is kept as the pending one.
     */
    public boolean isResultUrl(String url) {
        if (url == null || !url.endsWith(LOGIN_MARK)) {
            return false;
        }
        String rest = url.substring(0, url.length() - LOGIN_MARK.length());
        pendingUrl = rest.endsWith("?") || rest.endsWith("&") ? rest.substring(0, rest.length() - 1) : rest;
        return true;
    }

    /**
     * Opens the pending link now for a logged-in user; otherwise hands the login screen to the
     * callback, and refresh opens the link after the login.
     */
    public void startForResult(Activity activity, WebView webView, Object tag, IntentCallback callback) {
        if (UserManager.getInstance(activity).isLogin()) {
            refresh(activity, webView, tag);
        } else {
            // Nothing here starts the login screen, and the pending link opens only if the caller
            // later calls refresh.
            callback.onIntent(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Like startForResult, for a screen that starts the login itself; after it the listener runs
     * instead of the link being opened.
     */
    public void handlePendingUrl(Activity activity, WebView webView, Object tag, RequestSuccessListener listener) {
        pendingListener = listener;
        if (UserManager.getInstance(activity).isLogin()) {
            refresh(activity, webView, tag);
        } else {
            // The screen's onActivityResult must call refresh for request code 136, since only
            // refresh runs the listener.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 136);
        }
    }

    /**
     * Back from the login (request code 136): once logged in, the user's cookie goes to the page,
     * then the pending listener runs, or the pending link opens, or the page reloads.
     */
    public void refresh(Activity activity, WebView webView, Object tag) {
        String url = pendingUrl;
        RequestSuccessListener listener = pendingListener;
        // The pending link and listener are cleared before the login check, so a cancelled login
        // drops them and a later refresh has nothing pending.
        pendingUrl = null;
        pendingListener = null;
        if (!UserManager.getInstance(activity).isLogin()) {
            return;
        }
        // The cookie step runs before any load, for the link about to open or else the current
        // page url, so the load always follows it.
        CookieUtils.syncCookie(activity, url != null ? url : webView.getUrl());
        if (listener != null) {
            listener.onSuccess();
        } else if (url != null) {
            webView.loadUrl(url);
        } else {
            webView.reload();
        }
    }

    /**
     * The page has loaded: the cookies it set are saved, and an index from prepareWithIndex goes
     * to the page.
     */
    public void onPageFinished(WebView webView) {
        // flush writes the cookies held in memory to storage, so they outlive the process.
        CookieManager.getInstance().flush();
        if (pendingIndex != null) {
            // The index is sent as a quoted JSON string, so 3 goes as "3" with the quotes. It is
            // then cleared, so only the first page to finish receives it.
            JsBridge.callJs(webView, "index", JSONObject.quote(pendingIndex));
            pendingIndex = null;
        }
    }

    /**
     * The data the app fetched for the page has arrived, which completes the page as a finished
     * load does.
     */
    public void onJsonLoaded(WebView webView) {
        onPageFinished(webView);
    }
}
