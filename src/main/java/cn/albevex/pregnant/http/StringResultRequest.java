/*
 * Volley GET request that hands the decoded response text to its listener unchanged.
 * parseNetworkResponse turns the bytes into a String with JsonRequest2.decode, and deliverResponse
 * passes that same String on.
 */
package cn.albevex.pregnant.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * GET 请求，返回的文本原样交给 listener
 */
public class StringResultRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringResultRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The cache entry is built from the response headers, so Volley's cache treats this body
        // like any other cacheable response.
        return Response.success(JsonRequest2.decode(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String body) {
        listener.onResponse(body);
    }
}
