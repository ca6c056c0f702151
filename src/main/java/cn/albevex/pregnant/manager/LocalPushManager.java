package cn.albevex.pregnant.manager;

import android.content.Context;

import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.LocalPushBean;

/**
 * 本地提醒推送
 */
public class LocalPushManager {

    private final Context context;

    private LocalPushManager(Context context) {
        this.context = context;
    }

    public static LocalPushManager getInstance(Context context) {
        return new LocalPushManager(context.getApplicationContext());
    }

    /**
     * A reminder notification was opened: it is counted by its type.
     */
    public void onPushOpened(LocalPushBean bean) {
        if (bean != null) {
            Analytics.onEvent(context, "localpush_open_" + bean.getType());
        }
    }
}
