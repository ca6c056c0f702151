/*
 * Plain GET whose decoded body goes unparsed to a Volley string listener; no status check is made.
 */
package cn.albevex.pregnant.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * GET 请求：回复原样（UTF-8 字符串）交给 listener，自己解析
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decoding is shared with JsonRequest2, so the charset comes from the reply headers and is
        // UTF-8 only when none is set.
        return Response.success(JsonRequest2.decode(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String body) {
        listener.onResponse(body);
    }
}
