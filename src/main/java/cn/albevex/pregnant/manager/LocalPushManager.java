/*
 * Schedules, posts and counts the app's daily local reminders. schedule sets one exact alarm per
 * reminder whose switch is on, aimed at its next hour and minute. PushReceiver gets the alarm,
 * calls showReminder, then calls schedule again so the next day's alarm is set. The index in
 * REMINDERS is used as the alarm's request code and as the notification id, so entries must stay
 * in a fixed order. Opening a notification leads to that type's screen, and onPushOpened counts
 * the open.
 */
package cn.albevex.pregnant.manager;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.DrinkWaterActivity;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.activity.NutritionRemindActivity;
import cn.albevex.pregnant.activity.PregExameActivity;
import cn.albevex.pregnant.activity.TswkToDoActivity;
import cn.albevex.pregnant.activity.WeekTipsReminderActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.LocalPushBean;
import cn.albevex.pregnant.content.BabyDataHelper;
import cn.albevex.pregnant.content.PregnancyStageLookup;
import cn.albevex.pregnant.receivers.PushReceiver;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils;

/**
 * 本地提醒推送：每个打开的提醒在它下一次的时间响一次闹钟（PushReceiver 收到后发通知、再排下一次），
 * 点通知打开它的页面（action cn.albevex.pregnant.action_push_类型，extra key_localpush_data）
 */
public class LocalPushManager {

    /**
     * Extra on the alarm intent that names the reminder type; PushReceiver reads it back.
     */
    public static final String KEY_TYPE = "key_localpush_type";
    private static final String ACTION_PREFIX = "cn.albevex.pregnant.action_push_";
    private static final String CHANNEL = "reminder";

    /** 提醒的类型、每天几点几分响、通知文字；下标是闹钟和通知的编号 */
    private static final Reminder[] REMINDERS = {
            new Reminder("weektips", 8, 0, "今天的孕期提醒来了，看看要注意什么"),
            new Reminder("examine", 9, 0, "产检提醒：看看这次产检要做哪些项目"),
            new Reminder("drink", 10, 0, "今天的八杯水喝了吗？"),
            new Reminder("photo", 10, 30, "记得给宝宝拍一张大肚照"),
            new Reminder("medicine", 12, 0, "该补充今天的营养了"),
            new Reminder("move", 16, 0, "起来活动活动，散散步吧"),
            new Reminder("issues", 19, 0, "本周必须知道的事，你都完成了吗？"),
            new Reminder("count", 20, 0, "到数胎动的时间了"),
            new Reminder("sleep", 21, 30, "早点休息，左侧卧睡得更香"),
    };

    private final Context context;

    private LocalPushManager(Context context) {
        this.context = context;
    }

    public static LocalPushManager getInstance(Context context) {
        // Each call returns a new instance holding the application context, so no Activity is kept
        // alive by a stored reference.
        return new LocalPushManager(context.getApplicationContext());
    }

    /**
     * A reminder notification was opened: it is counted by its type.
     */
    public void onPushOpened(LocalPushBean bean) {
        if (bean != null) {
            // Events are named by type, for example "localpush_open_drink"; a null bean records
            // nothing.
            Analytics.onEvent(context, "localpush_open_" + bean.getType());
        }
    }

    /**
     * Sets the alarm of every reminder whose switch is on to its next time; a switched off one,
     * or any one out of the pregnancy mode, has its alarm cancelled. The nutrition reminder's time
     * is kept for the home page.
     */
    public void schedule() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Outside pregnancy mode, every reminder falls into the cancel branch whatever its switch
        // says.
        boolean pregnant = UserManager.getInstance(context).isPregnant();
        for (int i = 0; i < REMINDERS.length; i++) {
            String type = REMINDERS[i].type;
            // Request code i plus the same intent give the same PendingIntent on each run, so
            // setting replaces the earlier alarm and cancel finds it.
            PendingIntent alarm = PendingIntent.getBroadcast(context, i,
                    new Intent(context, PushReceiver.class).putExtra(KEY_TYPE, type),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pregnant && isOn(type)) {
                long time = nextTime(REMINDERS[i].hour, REMINDERS[i].minute);
                // A one-shot alarm; the daily repeat comes only from PushReceiver calling schedule
                // again after each alarm.
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarm);
                if ("medicine".equals(type)) {
                    // Stored as whole seconds in text, for example 1700000000123 ms is saved as
                    // "1700000000".
                    BabyDataHelper.setNutritionTime(context, String.valueOf(time / 1000));
                }
            } else {
                alarmManager.cancel(alarm);
            }
        }
    }

    /**
     * Posts the reminder of that type; the notification opens its screen.
     */
    public void showReminder(String type) {
        // A null or unknown type matches no entry, so nothing is posted.
        for (int i = 0; i < REMINDERS.length; i++) {
            if (REMINDERS[i].type.equals(type)) {
                // The per-type action keeps the content intents of different reminders distinct;
                // CLEAR_TOP reuses an open copy of the screen.
                Intent screen = screenFor(type)
                        .setAction(ACTION_PREFIX + type)
                        .putExtra("key_localpush_data", new LocalPushBean(type))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from API 26; creating one that already exists
                // is harmless, so it is done on every post.
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                }
                // Notification id i means a new reminder of the same type replaces the one still
                // showing.
                notificationManager.notify(i, new NotificationCompat.Builder(context, CHANNEL)
                        .setSmallIcon(R.drawable.ic_app_logo)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(REMINDERS[i].text)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, i, screen,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .build());
                return;
            }
        }
    }

    private boolean isOn(String type) {
        // Unknown types default to off, so schedule cancels their alarms.
        CheckinStore store = DeviceManager.getCheckinStore(context);
        switch (type) {
            case "weektips":
                return store.isTipsEnabled();
            case "examine":
                return store.isExamEnabled();
            case "drink":
                return store.isDrinkWaterEnabled();
            case "photo":
                return store.isPhotoRemindOn();
            case "medicine":
                return store.isNutritionEnabled();
            case "move":
                return store.isMoveRemindOn();
            case "issues":
                return store.isMustKnowEnabled();
            case "count":
                return store.isCountRemindOn();
            case "sleep":
                return store.isSleepRemindOn();
            default:
                return false;
        }
    }

    /**
     * The screen of the reminder, for the pregnancy day it is opened on; the reminders without a
     * screen of their own open the home page.
     */
    private Intent screenFor(String type) {
        // The pregnancy day is read when the notification is posted, not when it is tapped, so all
        // extras reflect that moment.
        int day = UserManager.getInstance(context).getPregnancyDay();
        switch (type) {
            case "weektips":
                return new Intent(context, WeekTipsReminderActivity.class)
                        .putExtra(WeekTipsReminderActivity.KEY_PERIOD, day);
            case "examine":
                return new Intent(context, PregExameActivity.class)
                        .putExtra("EXAME_TIMES", Math.max(0, new PregnancyStageLookup(day).findStageIndex()));
            case "drink":
                return new Intent(context, DrinkWaterActivity.class)
                        .putExtra("DRINK_TIMES", BabyDataHelper.getDrinkRecord().times);
            case "medicine":
                return new Intent(context, NutritionRemindActivity.class).putExtra("pregnancy_day", day);
            case "issues":
                return new Intent(context, TswkToDoActivity.class)
                        .putExtra(TswkToDoActivity.PREGNANCY_WEEK_KEY, DateUtils.toGestationWeek(day));
            // photo, move, count and sleep have no screen of their own and open the home page.
            default:
                return new Intent(context, HomeActivity.class);
        }
    }

    /**
     * Today at that time, or tomorrow when it has passed.
     */
    private static long nextTime(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // Example: called at 10:45 for 10:30, today's time is already past, so the alarm is set
        // for 10:30 tomorrow. The exact current minute with second 0 also counts as past.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DATE, 1);
        }
        return time.getTimeInMillis();
    }

    /**
     * One row of REMINDERS: type key, time of day on the 24-hour clock, and notification text.
     */
    private static final class Reminder {

        final String type;
        final int hour;
        final int minute;
        final String text;

        Reminder(String type, int hour, int minute, String text) {
            this.type = type;
            this.hour = hour;
            this.minute = minute;
            this.text = text;
        }
    }
}
