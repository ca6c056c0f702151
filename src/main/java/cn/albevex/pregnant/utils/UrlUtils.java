/*
 * Appends query parameters to a url with Android's Uri builder.
 */
package cn.albevex.pregnant.utils;

import android.net.Uri;

import java.util.Map;

/**
 * 拼接地址参数（不加公共参数和签名）
 */
public class UrlUtils {

    /**
     * The url with the params appended as its query, encoded.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
