// Stand-in for the maker's HTTP extension library's URL signer (cn.albevex.httpext.util, not in any registry): signs a URL's query with MD5.
package cn.albevex.httpext.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A signature is the lower-case hex MD5 of the URL's query parameters (without any "sign"),
 * sorted by key and joined as k=v&amp;k=v, followed by "&amp;key=" + key (sign) or
 * "&amp;url=" + the encoded URL (signUrl). The signature is put into the given map under "sign"
 * and appended to an http(s) URL as its "sign" parameter.
 */
public class SignUtils {

    public static final String SIGN = "sign";

    private SignUtils() {
    }

    /** The URL encoded as one UTF-8 form value; "" for null. */
    public static String encode(String url) {
        if (url == null) {
            return "";
        }
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL's host in lower case, the key that sign() takes; "" for null or a URL without one. */
    public static String getKey(String url) {
        if (url == null) {
            return "";
        }
        String rest = url.trim();
        int scheme = rest.indexOf("://");
        if (scheme < 0) {
            return "";
        }
        rest = rest.substring(scheme + 3);
        int end = rest.length();
        for (char c : new char[] {'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        rest = rest.substring(0, end);
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            rest = rest.substring(at + 1);
        }
        if (!rest.startsWith("[")) {
            int colon = rest.indexOf(':');
            if (colon >= 0) {
                rest = rest.substring(0, colon);
            }
        }
        return rest.toLowerCase(java.util.Locale.US);
    }

    /** Signs the URL's query with the key; puts the signature into params and returns the signed URL. */
    public static String sign(String url, Map<String, String> params, String key) {
        String signature = md5(joinQuery(url) + "&key=" + (key == null ? "" : key));
        if (params != null) {
            params.put(SIGN, signature);
        }
        return withParam(url, SIGN, signature);
    }

    /** Signs the URL's query with its encoded form; puts the signature into auth and returns the signed URL. */
    public static String signUrl(String url, Map<String, String> auth, String encodedUrl) {
        String signature = md5(joinQuery(url) + "&url=" + (encodedUrl == null ? "" : encodedUrl));
        if (auth != null) {
            auth.put(SIGN, signature);
        }
        return withParam(url, SIGN, signature);
    }

    private static String joinQuery(String url) {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        if (url != null) {
            int q = url.indexOf('?');
            if (q >= 0) {
                int hash = url.indexOf('#', q);
                String query = hash >= 0 ? url.substring(q + 1, hash) : url.substring(q + 1);
                for (String pair : query.split("&")) {
                    if (pair.length() == 0) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String k = decode(eq >= 0 ? pair.substring(0, eq) : pair);
                    String v = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
                    if (k.length() > 0 && !SIGN.equals(k)) {
                        sorted.put(k, v);
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Appends name=value to an http(s) URL (before any fragment); any other URL comes back as it was. */
    private static String withParam(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String sep;
        if (base.indexOf('?') < 0) {
            sep = "?";
        } else if (base.endsWith("?") || base.endsWith("&")) {
            sep = "";
        } else {
            sep = "&";
        }
        return base + sep + name + "=" + encode(value) + fragment;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
