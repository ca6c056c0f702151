/*
 * Shows short toasts from text, string ids or a server reply. The overloads without a Context use
 * the application's context from MyApplication.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.widget.Toast;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.http.JSONObjectWraper;

/**
 * 提示：无 Context 时用应用的 Context
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        // Null or empty text shows nothing, so callers can pass a possibly missing message
        // straight through.
        if (text != null && text.length() > 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(String text) {
        show(MyApplication.getAppContext(), text);
    }

    public static void show(int resId) {
        show(MyApplication.getAppContext(), resId);
    }

    /**
     * The server's error message, or a general one when it gave none.
     */
    public static void showError(Context context, JSONObjectWraper data) {
        String message = data == null ? null : data.getErrorMessage();
        // Unlike the test in show, which skips empty text, here an empty server message also falls
        // back to the general error text.
        show(context, message == null || message.length() == 0 ? context.getString(R.string.network_server_error) : message);
    }

    public static void showNetworkError(Context context) {
        show(context, R.string.network_unavailable);
    }
}
