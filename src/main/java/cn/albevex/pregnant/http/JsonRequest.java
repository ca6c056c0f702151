/*
 * Volley request that hands the decoded body to a raw Response.Listener, either as the string or,
 * when the listener declares Response.Listener<JSONObject>, as a parsed JSONObject. The method
 * follows params: null means a GET with no body, anything else a POST of those form params. The
 * listener's declared type is checked on each delivery. A body that does not parse as JSON is
 * turned into a VolleyError for the error listener.
 */
package cn.albevex.pregnant.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 不解析外层结构的请求：listener 收到原文（Response.Listener&lt;String&gt;）或 JSONObject
 * （Response.Listener&lt;JSONObject&gt;）；params 为 null 时 GET
 */
public class JsonRequest extends Request<String> {

    private final Response.Listener listener;
    private final Map<String, String> params;

    public JsonRequest(String url, Map<String, String> params, Response.Listener listener,
            final Response.ErrorListener errorListener) {
        // The error listener is wrapped so that a null one is allowed; without the wrapper,
        // getErrorListener would return null when deliverResponse reports a parse failure.
        super(params == null ? Method.GET : Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decoding is shared with JsonRequest2, so the charset comes from the reply headers, with
        // UTF-8 as the default.
        return Response.success(JsonRequest2.decode(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResponse(String body) {
        if (!wantsJsonObject()) {
            listener.onResponse(body);
            return;
        }
        try {
            listener.onResponse(new JSONObject(body));
        } catch (Exception e) {
            // The parse exception is wrapped so the caller sees it through the same error path as
            // a network failure.
            getErrorListener().onErrorResponse(new VolleyError(e));
        }
    }

    private boolean wantsJsonObject() {
        // Only interfaces declared directly by the listener's class are checked: an anonymous new
        // Response.Listener<JSONObject>() matches, but a class that inherits the interface from a
        // superclass, or a raw listener, gets the string.
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getActualTypeArguments()[0] == JSONObject.class) {
                return true;
            }
        }
        return false;
    }
}
