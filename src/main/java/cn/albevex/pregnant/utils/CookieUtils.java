/*
 * Sets "uid" and "hash" cookies for the host of a page URL from the logged-in user, so the
 * WebView's pages carry the login state.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import cn.albevex.pregnant.storage.UserManager;

/**
 * 网页的登录态：把用户的 uid、hash 写进页面所在域名的 cookie
 */
public class CookieUtils {

    /**
     * Gives the pages of the url's host the user's uid and hash as cookies, or clears them when
     * nobody is logged in.
     */
    public static void syncCookie(Context context, String url) {
        // Nothing is set when the URL has no host, such as a relative path.
        if (TextUtils.isEmpty(url) || Uri.parse(url).getHost() == null) {
            return;
        }
        String host = Uri.parse(url).getHost();
        UserManager user = UserManager.getInstance(context);
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        // When nobody is logged in, both cookies are still written but empty, which overwrites an
        // earlier user's values.
        cookies.setCookie(host, "uid=" + (user.isLogin() ? user.getUid() : "") + "; path=/");
        cookies.setCookie(host, "hash=" + (user.isLogin() ? user.getHash() : "") + "; path=/");
        // Writes the cookies to storage now rather than at some later time.
        cookies.flush();
    }
}
