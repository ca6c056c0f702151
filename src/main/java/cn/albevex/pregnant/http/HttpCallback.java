/*
 * Base callback that JsonRequest2 drives: the body is read as a Result envelope, status 1 sends
 * the parsed "response" to onSuccess, and any other status goes to onError. Every delivery is
 * bracketed by onStart and onFinish, so subclasses can show and hide progress there. onStart fires
 * when the reply is delivered, not when the request is sent.
 */
package cn.albevex.pregnant.http;

import android.content.Context;

import com.android.volley.VolleyError;

import cn.albevex.pregnant.utils.ToastUtils;

/**
 * 请求回调：onStart，然后 onSuccess（status 为 1）、onError（服务器拒绝）或 onFailure（网络错误），最后 onFinish
 */
public class HttpCallback<T> implements ResponseHandler<T> {

    protected Context context;

    public HttpCallback(Context context) {
        this.context = context;
    }

    @Override
    public void handleResponse(String body, Class<T> type) {
        onStart();
        try {
            Result result = ResponseParser.parseResult(body);
            // A body without a status reads as 0 and goes to onError; a body that is not JSON
            // throws and ends in onFailure.
            if (result.getStatus() == Result.STATUS_OK) {
                onSuccess(result.getDesc(), ResponseParser.parseData(body, type));
            } else {
                onError(result.getDesc(), result.getError());
            }
        } catch (Exception e) {
            // Also catches exceptions thrown by a subclass's onSuccess, which then reach onFailure
            // with code -1 and the exception's message.
            onFailure(-1, e.getMessage());
        }
        onFinish();
    }

    @Override
    public void handleError(VolleyError error) {
        onStart();
        // The code is the HTTP status when the server replied, e.g. 404, and -1 when there was no
        // reply.
        onFailure(error.networkResponse != null ? error.networkResponse.statusCode : -1,
                ErrorText.of(context, error));
        onFinish();
    }

    public void onStart() {
    }

    protected void onSuccess(String desc, T data) {
    }

    /**
     * The server answered with an error: its message is shown.
     */
    protected void onError(String desc, Result.ErrorMsg error) {
        // getError never returns null and falls back to desc, so the toast shows whichever message
        // the server sent.
        if (error != null && error.getMsg() != null) {
            ToastUtils.show(context, error.getMsg());
        }
    }

    /**
     * No answer (network or parse error): the reason is shown.
     */
    protected void onFailure(int code, String message) {
        if (message != null) {
            ToastUtils.show(context, message);
        }
    }

    public void onFinish() {
    }
}
