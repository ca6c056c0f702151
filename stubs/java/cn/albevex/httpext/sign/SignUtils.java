// Stand-in for the maker's HTTP extension library's page signer (cn.albevex.httpext.sign, not in any registry): signs a URL's query with MD5.
package cn.albevex.httpext.sign;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * getSign is the lower-case hex MD5 of the URL's query parameters (without any "sign"), sorted
 * by key and joined as k=v&amp;k=v. parseUrl puts a signature into the map under "sign" and
 * appends it to an http(s) URL as its "sign" parameter.
 */
public class SignUtils {

    public static final String SIGN = "sign";

    private SignUtils() {
    }

    /** The signature of the URL's query; "" for null. */
    public static String getSign(String url) {
        if (url == null) {
            return "";
        }
        return getSign(url, "");
    }

    /** The MD5 of the URL's joined query (empty for a null URL) followed by suffix. */
    public static String getSign(String url, String suffix) {
        return md5((url == null ? "" : joinQuery(url)) + suffix);
    }

    /**
     * Signs the URL with the given signature (computed from the URL's own query when it is null
     * or empty): puts it into params and returns the URL carrying it.
     */
    public static String parseUrl(String url, Map<String, String> params, String sign) {
        String signature = sign == null || sign.length() == 0 ? getSign(url) : sign;
        if (params != null) {
            params.put(SIGN, signature);
        }
        return withParam(url, SIGN, signature);
    }

    private static String joinQuery(String url) {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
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
        String lower = url.trim().toLowerCase(Locale.US);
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
        try {
            return base + sep + name + "=" + URLEncoder.encode(value, "UTF-8") + fragment;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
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
