// Stand-in for the maker's common security library's request token (cn.albevex.common.security, not in any registry): MD5 over the sorted parameters.
package cn.albevex.common.security.token;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class TokenSigner {

    private TokenSigner() {
    }

    /**
     * Lower-case hex MD5 of the parameters sorted by key and joined as k=v&amp;k=v (a null value
     * as ""), followed by "&amp;" + selector. The map is not changed.
     */
    public static String sign(Map<String, ?> params, int selector) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            TreeMap<String, Object> sorted = new TreeMap<String, Object>();
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() != null) {
                    sorted.put(e.getKey(), e.getValue());
                }
            }
            for (Map.Entry<String, Object> e : sorted.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        sb.append('&').append(selector);
        return md5(sb.toString());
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
