// Stand-in for the maker's HTTP extension library's URL signer (cn.albevex.httpext.util, not in any registry): signs a URL's query with MD5.
package cn.albevex.httpext.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A signature is the lower-case hex MD5 of the URL's query parameters (without any "sign"),
 * sorted by key and joined as k=v&amp;k=v, followed by "&amp;key=" + key (sign) or
 * "&amp;url=" + the encoded URL (signUrl). The signature is put into the given map under "sign"
 * and appended to an http(s) URL as its "sign" parameter, both by cn.albevex.httpext.sign.SignUtils.
 */
public class SignUtils {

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
        String signature = cn.albevex.httpext.sign.SignUtils.getSign(url, "&key=" + (key == null ? "" : key));
        return cn.albevex.httpext.sign.SignUtils.parseUrl(url, params, signature);
    }

    /** Signs the URL's query with its encoded form; puts the signature into auth and returns the signed URL. */
    public static String signUrl(String url, Map<String, String> auth, String encodedUrl) {
        String signature = cn.albevex.httpext.sign.SignUtils.getSign(url,
                "&url=" + (encodedUrl == null ? "" : encodedUrl));
        return cn.albevex.httpext.sign.SignUtils.parseUrl(url, auth, signature);
    }
}
