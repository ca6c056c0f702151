/*
 * Handles a local reminder alarm by posting that reminder and then scheduling the next round of
 * alarms.
 */
package cn.albevex.pregnant.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.albevex.pregnant.manager.LocalPushManager;

/**
 * 本地提醒的闹钟响了：发出这条提醒的通知，再排好下一次
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Called when push restarts; the receiver keeps nothing between alarms, so there is nothing
     * to forget.
     */
    public static void reset() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalPushManager manager = LocalPushManager.getInstance(context);
        // The type comes from the extra LocalPushManager put on the alarm; an unknown type posts
        // nothing but still reschedules.
        manager.showReminder(intent.getStringExtra(LocalPushManager.KEY_TYPE));
        // Without this call each alarm would fire only once, because schedule sets one-shot
        // alarms.
        manager.schedule();
    }
}
