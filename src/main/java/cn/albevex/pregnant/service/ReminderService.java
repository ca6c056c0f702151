/*
 * Short-lived service that re-runs the local reminder scheduling and then stops.
 */
package cn.albevex.pregnant.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.albevex.pregnant.manager.LocalPushManager;

/**
 * 提醒服务：按提醒开关排好（或取消）本地提醒的闹钟
 */
public class ReminderService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, ReminderService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalPushManager.getInstance(this).schedule();
        // Stopping with startId ends the service only if no newer start has arrived in the
        // meantime.
        stopSelf(startId);
        // Not sticky, because the alarms it sets persist after the service ends, so there is
        // nothing to resume.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
