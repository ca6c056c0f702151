/*
 * The request used by the app's callback families. It fetches a URL by GET, or POSTs form params,
 * decodes the reply body to a string and passes it with the target class to a ResponseHandler,
 * which does all the parsing. Network errors go to the same handler's handleError, so one object
 * receives every outcome of the request.
 */
package cn.albevex.pregnant.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求：GET，或带参数时 POST；返回交给回调解析成 T
 */
public class JsonRequest2<T> extends Request<String> {

    private final Class<T> type;
    private final ResponseHandler<T> handler;
    private Map<String, String> params;

    public JsonRequest2(String url, Class<T> type, ResponseHandler<T> handler) {
        // In this GET form the params stay null, so Volley sends no body.
        this(false, url, type, handler);
    }

    public JsonRequest2(String url, Map<String, ?> params, Class<T> type, ResponseHandler<T> handler) {
        // Passing a params map always makes a POST, even when the map is null or empty.
        this(true, url, type, handler);
        setParams(params);
    }

    /**
     * post: whether the request is a POST of the params given with setParams.
     */
    public JsonRequest2(boolean post, String url, Class<T> type, final ResponseHandler<T> handler) {
        super(post ? Method.POST : Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.handleError(error);
            }
        });
        this.type = type;
        this.handler = handler;
    }

    /**
     * Values are turned into strings and null values are dropped, e.g. {page: 2, q: null} becomes
     * {"page": "2"}; a null map gives an empty one, and each call replaces all earlier params.
     */
    public void setParams(Map<String, ?> params) {
        this.params = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(decode(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    static String decode(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, UTF-8 when none is given; an unknown
            // charset name falls back to the platform default.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    @Override
    protected void deliverResponse(String body) {
        // Volley delivers on the main thread by default, so handlers may update views directly.
        handler.handleResponse(body, type);
    }
}
