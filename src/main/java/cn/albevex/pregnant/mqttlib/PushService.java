/*
 * Background service for the long-lived push connection that is started after login.
 */
package cn.albevex.pregnant.mqttlib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 长连接推送服务：登录后启动
 */
public class PushService extends Service {

    public static void start(Context context) {
        // Starting it again while it runs does not create a second service.
        context.startService(new Intent(context, PushService.class));
    }

    /**
     * Stops and starts the service again, e.g. after the push setting or the user changed.
     */
    public static void restart(Context context) {
        // The stop comes first so the following start creates the service anew instead of reaching
        // the running one.
        context.stopService(new Intent(context, PushService.class));
        start(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
