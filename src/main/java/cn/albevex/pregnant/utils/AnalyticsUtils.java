/*
 * Helpers for ad tracking and device facts. recordEvent fires a monitor URL through the shared
 * request queue with no listeners, so the response and any error are ignored. reportPv counts an
 * impression through Analytics, and buildUrl appends query parameters to a URL. The rest read
 * network state and the Wi-Fi MAC, or store the server's city in UserManager.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.storage.UserManager;

import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 广告监测
 */
public class AnalyticsUtils {

    /**
     * Calls the monitor URL once; an empty one is skipped. A null context means the application's.
     */
    public static void recordEvent(Context context, String monitorUrl) {
        if (TextUtils.isEmpty(monitorUrl)) {
            return;
        }
        // Falling back to the application context lets callers without a screen still make the
        // call.
        Context c = context != null ? context : MyApplication.getAppContext();
        RequestManager.getInstance(c).addRequest(new StringRequest(monitorUrl, null, null), null);
    }

    /**
     * Counts one impression of an ad under its pv code (an analytics event); an empty code is
     * skipped.
     */
    public static void reportPv(Context context, String pvCode) {
        if (!TextUtils.isEmpty(pvCode)) {
            Analytics.onEvent(context, pvCode);
        }
    }

    /**
     * The url with the (already signed) params appended as its query, values URL-encoded.
     */
    public static String buildUrl(String url, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(url);
        // A URL with no '?' gets '?'. A URL ending in '?' or '&' gets 0, meaning nothing is added
        // before the first pair. Anything else gets '&'. For example, "a?x=1" with {b:2} gives
        // "a?x=1&b=2", and "a?" gives "a?b=2".
        char separator = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (separator != 0) {
                sb.append(separator);
            }
            // Every pair after the first is joined with '&', whatever the first separator was.
            separator = '&';
            try {
                // Only values are encoded; keys go in as given. A null value becomes the text
                // "null", and a space in a value becomes '+'.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // The platform always supports UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * Whether the phone is on Wi-Fi now (not on the mobile network).
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // False when there is no active network, when it isn't connected, or when it is a mobile
        // connection.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The Wi-Fi MAC address, or "" when it can't be read.
     */
    public static String getMacAddress(Context context) {
        try {
            WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Keeps the city the server has for the user; an empty one keeps the local city. The mode
     * ("1" pregnancy, "2" parenting) is not kept here: the login stores it as the user mode.
     */
    public static void saveUserCity(Context context, String city, String mode) {
        if (!TextUtils.isEmpty(city)) {
            UserManager.getInstance(context).setCityName(city);
        }
    }
}
