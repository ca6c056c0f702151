/*
 * Maps a Volley error that has no usable reply to one of three string resources: timeout, no
 * connection, or server error.
 */
package cn.albevex.pregnant.http;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import cn.albevex.pregnant.R;

/**
 * A readable reason for a request that got no answer.
 */
class ErrorText {

    static String of(Context context, VolleyError error) {
        // Timeouts are checked first, so they keep their own message whatever networkResponse
        // holds.
        if (error instanceof TimeoutError) {
            return context.getString(R.string.network_timeout);
        }
        // A missing networkResponse is shown like no connection, since no server answered; an
        // error that carries a reply, such as a 500, falls through to the server-error text.
        if (error instanceof NoConnectionError || error.networkResponse == null) {
            return context.getString(R.string.network_unavailable);
        }
        return context.getString(R.string.network_server_error);
    }
}
