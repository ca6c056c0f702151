package cn.albevex.pregnant.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 提醒服务
 */
public class ReminderService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, ReminderService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
