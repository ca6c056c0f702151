/*
 * JsonRequest2 calls one of these two methods for each delivered request: handleResponse with the
 * decoded body and the target class, or handleError.
 */
package cn.albevex.pregnant.http;

import com.android.volley.VolleyError;

/**
 * What JsonRequest2 hands its answer to: the body of a 200 reply, or the network error.
 * HttpCallback, RequestCallback and Listener are the callback families built on it.
 */
public interface ResponseHandler<T> {

    void handleResponse(String body, Class<T> type);

    void handleError(VolleyError error);
}
