/*
 * Records an analytics event by writing its name to the debug log under the tag "Analytics".
 */
package cn.albevex.pregnant.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 统计事件（写入日志）
 */
public class Analytics {

    public static void onEvent(Context context, String event) {
        Log.d("Analytics", event);
    }
}
