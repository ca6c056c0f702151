/*
 * Callback family shaped like Volley's listener pair: a parsed reply goes to onResponse, and every
 * failure, from the network or the server, goes to onErrorResponse as a VolleyError.
 */
package cn.albevex.pregnant.http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Volley 风格的回调：onResponse 收到数据（JSONObject 收到整个返回），失败时 onErrorResponse
 */
public abstract class RequestCallback<T> implements ResponseHandler<T>, Response.Listener<T>,
        Response.ErrorListener {

    protected Context context;

    public RequestCallback(Context context) {
        this.context = context;
    }

    @Override
    public void handleResponse(String body, Class<T> type) {
        T data;
        try {
            // JSONObject callers skip the status check and get the whole envelope even when the
            // status is 0; for any other type, a status other than 1 yields a ServerError that
            // carries no reply.
            if (type != JSONObject.class && ResponseParser.parseResult(body).getStatus() != Result.STATUS_OK) {
                onErrorResponse(new ServerError());
                return;
            }
            data = ResponseParser.parseData(body, type);
        } catch (Exception e) {
            onErrorResponse(new VolleyError(e));
            return;
        }
        // Called outside the try, so an exception in onResponse is not reported as a parse error.
        onResponse(data);
    }

    @Override
    public void handleError(VolleyError error) {
        onErrorResponse(error);
    }

    /**
     * Nothing by default: a screen that shows failures overrides it.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
