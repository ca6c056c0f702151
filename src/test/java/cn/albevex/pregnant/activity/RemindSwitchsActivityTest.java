/*
 * Runs ReminderService by hand under Robolectric with the user in pregnant mode, and reads the
 * alarms it sets through ShadowAlarmManager. Each alarm is identified by the
 * LocalPushManager.KEY_TYPE extra of its PendingIntent. One test fires the medicine alarm and
 * follows its notification to the screen it opens. The other turns a switch off in
 * RemindSwitchsActivity and checks what the service's next run sets.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.manager.LocalPushManager;
import cn.albevex.pregnant.service.ReminderService;
import cn.albevex.pregnant.storage.UserManager;

/**
 * The reminders: the service sets an alarm for each reminder switched on, the alarm posts a
 * notification that opens the reminder's screen, and a switch turned off takes its alarm away.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindSwitchsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void pregnant() {
        UserManager.getInstance(app).setUserMode(UserManager.MODE_PREGNANT);
        // Pregnant mode is set before each test, since the tests expect the reminder set that goes
        // with it.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aReminderRingsAndOpensItsScreen() {
        // start only queues the service intent; runReminderService runs it, and the default
        // switches give 9 alarms.
        ReminderService.start(app);
        runReminderService();
        assertEquals(9, types().size());

        // types() lists alarms in the alarm manager's order, so indexOf picks the medicine alarm
        // from the same list.
        ShadowAlarmManager.ScheduledAlarm medicine = alarms.getScheduledAlarms().get(types().indexOf("medicine"));
        alarms.fireAlarm(medicine);
        // Idling the main looper runs the work the fired alarm posted, so the notification exists
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent screen = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NutritionRemindActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("cn.albevex.pregnant.action_push_medicine", screen.getAction());
        // Rung, it is set again for its next time.
        assertTrue(types().contains("medicine"));
    }

    @Test
    public void aSwitchOffSchedulesNothing() {
        RemindSwitchsActivity switches = Robolectric.buildActivity(RemindSwitchsActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) switches.findViewById(R.id.medicineList);
        // Five switch rows; the test takes the third row, index 2, as the drink switch, which
        // starts out on.
        assertEquals(5, rows.getChildCount());
        CheckBox drink = (CheckBox) rows.getChildAt(2).findViewById(R.id.drug_switch);
        assertTrue(drink.isChecked());

        drink.performClick();
        // Toggling starts the service again, and runReminderService fails unless that next started
        // service is ReminderService.
        runReminderService();
        assertFalse(types().contains("drink"));
        assertTrue(types().contains("sleep"));
    }

    private void runReminderService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());
        // Creates the service from the recorded intent and calls onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 1);
    }

    /**
     * The reminder type of each alarm set, in the order the alarm manager keeps them.
     */
    private List<String> types() {
        List<String> types = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            types.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(LocalPushManager.KEY_TYPE));
        }
        return types;
    }
}
