/*
 * Builds signed API requests. buildParams adds the common parameters: client, source, device id,
 * and uid and hash when logged in. Values the caller gave are never overwritten. addSign then
 * computes the sign over all of them. buildUrl runs this on a copy and writes the result into a
 * GET query string in name order, while POST callers use buildParams on their own map.
 */
package cn.albevex.pregnant.request;

import android.content.Context;
import android.net.Uri;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.bean.MMHomeBean;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;

/**
 * 接口地址和参数：加上公共参数（客户端、设备、登录用户）和签名
 */
public class UrlBuilder {

    /**
     * The GET address: the url with the common params, the given ones and the sign in its query.
     */
    public static String buildUrl(String url, Map<String, ?> params) {
        // The caller's map is copied so buildParams does not change it.
        Map<String, Object> all = new HashMap<String, Object>();
        if (params != null) {
            all.putAll(params);
        }
        buildParams(all);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The TreeMap puts the query in name order; null values are skipped, as they are when the
        // sign is made.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(all).entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * The web page of a "妈妈必看" video, with where it was tapped (source).
     */
    public static String buildMamaseeUrl(MMHomeBean.Mamasee mamasee, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", mamasee.id);
        params.put("source", source);
        return buildUrl(ApiUrls.WEB_HOST + "/mamasee.html", params);
    }

    /**
     * A web page address with the common params, so the page knows the user.
     */
    public static String appendParams(String url) {
        // Without extra params the page still gets the common params and a sign.
        return buildUrl(url, null);
    }

    /**
     * Adds the common params and the sign to the map itself and returns it, for a POST.
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> buildParams(Map<String, V> params) {
        // The unchecked cast lets values of any type be added; a caller holding, say, Map<String,
        // String> may later read non-String values such as the sign's siblings.
        Map<String, Object> map = (Map<String, Object>) params;
        Context context = MyApplication.getAppContext();
        UserManager user = UserManager.getInstance(context);
        // putIfAbsent keeps a value the caller already set and skips null values, so a missing
        // device id or uid simply leaves that key out.
        putIfAbsent(map, "client", "android");
        putIfAbsent(map, "source", MyApplication.source);
        putIfAbsent(map, "deviceid", DeviceManager.getInstance(context).getDeviceId());
        if (user.isLogin()) {
            putIfAbsent(map, "uid", user.getUid());
            putIfAbsent(map, "hash", user.getHash());
        }
        // The sign is added last so it covers every common param just added.
        addSign(map);
        return params;
    }

    /**
     * sign: the MD5 of the other params sorted by name, as k=v&amp;k=v.
     */
    @SuppressWarnings("unchecked")
    public static void addSign(Map<String, ?> params) {
        Map<String, Object> map = (Map<String, Object>) params;
        // Any old sign is removed first so it is not included in its own hash, which also makes a
        // repeat call give the same result.
        map.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (entry.getValue() != null) {
                // Example: {b=2, a=1, c=null} gives "a=1&b=2"; null values are left out and no
                // separator comes before the first pair.
                sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        map.put("sign", md5(sb.toString()));
    }

    private static void putIfAbsent(Map<String, Object> map, String key, Object value) {
        if (!map.containsKey(key) && value != null) {
            map.put(key, value);
        }
    }

    private static String md5(String text) {
        try {
            // The text is hashed as UTF-8 bytes; each byte becomes two lowercase hex digits, so
            // the result is always 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always available on Java, so this is not expected to happen; it is
            // thrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
