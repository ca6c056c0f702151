/*
 * Signs request parameters: sorts them by name, joins them into a query-like string and returns
 * the MD5 digest as lowercase hex.
 */
package cn.albevex.pregnant.analytics;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 带 key 的接口（如国家列表）的签名：参数按名排序拼成 k=v&amp;k=v 后取 MD5
 */
public class SignUtil {

    public static String sign(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so the same parameters always give the same string: {b=2, a=1}
        // becomes "a=1&b=2". A null value is printed as "null".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // Masking to 0..255 and padding to two digits gives exactly 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always available on Java platforms, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }
}
