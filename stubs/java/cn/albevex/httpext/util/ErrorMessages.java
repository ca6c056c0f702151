// Stand-in for the maker's HTTP extension library's error texts (cn.albevex.httpext.util, not in any registry): short Chinese messages for failed loads and requests.
package cn.albevex.httpext.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorMessages {

    public static final String NO_NETWORK = "网络不可用，请检查网络连接";
    public static final String TIMEOUT = "网络超时，请稍后重试";
    public static final String SERVER_ERROR = "服务器错误，请稍后重试";
    public static final String AUTH_FAILED = "登录已失效，请重新登录";
    public static final String PARSE_ERROR = "数据解析错误";
    public static final String NETWORK_ERROR = "网络错误，请稍后重试";
    public static final String REQUEST_FAILED = "请求失败，请稍后重试";
    public static final String PAGE_FAILED = "页面加载失败";

    private ErrorMessages() {
    }

    /** The message for a page that failed to load: "页面加载失败" plus the URL's host when it has one. */
    public static String getMessage(String failingUrl) {
        String host = SignUtils.getKey(failingUrl);
        return host.length() == 0 ? PAGE_FAILED : PAGE_FAILED + "：" + host;
    }

    /** Same as {@link #getMessage(String)}. */
    public static String of(String failingUrl) {
        return getMessage(failingUrl);
    }

    /** The message for a failed request: a Volley error, or the exception underneath one. */
    public static String getMessage(Throwable error) {
        Throwable t = error;
        for (int depth = 0; t != null && depth < 5; depth++, t = t.getCause()) {
            if (t instanceof NoConnectionError || t instanceof UnknownHostException
                    || t instanceof ConnectException) {
                return NO_NETWORK;
            }
            if (t instanceof TimeoutError || t instanceof SocketTimeoutException) {
                return TIMEOUT;
            }
            if (t instanceof AuthFailureError) {
                return AUTH_FAILED;
            }
            if (t instanceof ServerError) {
                return SERVER_ERROR;
            }
            if (t instanceof ParseError) {
                return PARSE_ERROR;
            }
            if (t instanceof NetworkError) {
                return NETWORK_ERROR;
            }
            if (t instanceof VolleyError && ((VolleyError) t).networkResponse != null
                    && ((VolleyError) t).networkResponse.statusCode >= 500) {
                return SERVER_ERROR;
            }
        }
        return REQUEST_FAILED;
    }

    /** Same as {@link #getMessage(Throwable)}. */
    public static String of(Throwable error) {
        return getMessage(error);
    }
}
