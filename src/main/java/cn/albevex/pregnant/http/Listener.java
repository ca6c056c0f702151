/*
 * Callback family that reads the body with org.json rather than the Result class. Status 1 parses
 * "response" into T for onSuccess. Any other status goes to onStatusError, which gives
 * onLogicError the first chance and otherwise shows the server's message. A body that will not
 * parse and a network failure both go to onError, which shows the text and then calls
 * onErrorResponse with null, so subclasses can tell "no answer" from a rejected request.
 */
package cn.albevex.pregnant.http;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import cn.albevex.pregnant.utils.ToastUtils;

/**
 * 回调：status 为 1 时 onSuccess；否则 onStatusError → onLogicError（返回 true 表示已处理）→ onErrorResponse；
 * 没有返回时 onError，再 onErrorResponse(null)
 */
public abstract class Listener<T> implements ResponseHandler<T> {

    protected Context context;

    public Listener(Context context) {
        this.context = context;
    }

    @Override
    public void handleResponse(String body, Class<T> type) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            onError(e.getMessage());
            return;
        }
        // A missing status reads as 0, so the reply is treated as a rejection.
        if (json.optInt("status") != Result.STATUS_OK) {
            onStatusError(new JSONObjectWraper(json));
            return;
        }
        T data;
        try {
            // The body is read a second time here through ResponseParser, so T comes from
            // "response" unless it is JSONObject.
            data = ResponseParser.parseData(body, type);
        } catch (Exception e) {
            onError(e.getMessage());
            return;
        }
        // This call sits outside the try, so an exception in a subclass's onSuccess propagates
        // instead of being shown as an error.
        onSuccess(data);
    }

    @Override
    public void handleError(VolleyError error) {
        onError(ErrorText.of(context, error));
    }

    public abstract void onSuccess(T data);

    public void onStatusError(JSONObjectWraper data) {
        if (!onLogicError(data)) {
            onErrorResponse(data);
        }
    }

    /**
     * Returns whether the error was handled; by default it was not.
     */
    public boolean onLogicError(JSONObjectWraper data) {
        return false;
    }

    /**
     * data is null when the server did not answer; otherwise its message is shown.
     */
    public void onErrorResponse(JSONObjectWraper data) {
        if (data != null) {
            ToastUtils.showError(context, data);
        }
    }

    public void onError(String error) {
        if (error != null) {
            ToastUtils.show(context, error);
        }
        onErrorResponse(null);
    }
}
