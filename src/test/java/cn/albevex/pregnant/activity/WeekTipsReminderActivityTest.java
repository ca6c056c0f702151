/*
 * Tests WeekTipsReminderActivity against the StubServer. The first test reaches the screen the way
 * a user does, by tapping the notification that LocalPushManager posts. The period is then derived
 * from the due date stored in UserManager. The second test opens the screen with an explicit
 * period and presses "知道了". It checks that the press is counted on the server and remembered when
 * the screen is opened again. The private waitFor idles the main looper until the server's answer
 * has been applied to the views.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.manager.LocalPushManager;
import cn.albevex.pregnant.storage.UserManager;
import standin.server.StubServer;

/**
 * The tip of a day, loaded from the stand-in server, and its "知道了". The screen asks for the tips
 * of the user's mode: a pregnancy tip for a mum-to-be, else a parenting tip (mode 2).
 */
@RunWith(RobolectricTestRunner.class)
public class WeekTipsReminderActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * A mum due in 126 days, on pregnancy day 154, opens the 8:00 reminder.
     */
    @Test
    public void theReminderShowsAPregnantUserTheTipOfHerDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calendar due = Calendar.getInstance();
        // A due date 126 days from today puts the user on pregnancy day 280 − 126 = 154, so the
        // tip shown is the one for that day.
        due.add(Calendar.DATE, 126);
        UserManager.getInstance(app).setUserMode(UserManager.MODE_PREGNANT);
        // UserManager is handed the due date as a yyyy-MM-dd string.
        UserManager.getInstance(app).setDueDate(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()));

        // The notification's content intent is used below, so the screen starts with exactly the
        // extras the reminder built.
        LocalPushManager.getInstance(app).showReminder("weektips");
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // getSavedIntent unwraps the PendingIntent into the intent it was made from, which
        // Robolectric can then launch.
        final WeekTipsReminderActivity activity = Robolectric.buildActivity(WeekTipsReminderActivity.class,
                shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        final TextView tip = (TextView) activity.findViewById(R.id.weektip);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tip.getText().length() > 0;
            }
        });

        assertEquals("孕中期注意补钙补铁", tip.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.weektips_knowledge_title)).getText().toString()
                .startsWith("从孕中期开始"));
        // Before the tip has been acknowledged, the "知道了" button stays enabled.
        assertTrue(((Button) activity.findViewById(R.id.again_btn)).isEnabled());
    }

    @Test
    public void gotItIsSentAndKept() throws Exception {
        WeekTipsReminderActivity activity = open(200);
        final TextView count = (TextView) activity.findViewById(R.id.weektips_30weeks_text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count.getText().length() > 0;
            }
        });
        // The count is read before the press, so the check below does not depend on how many
        // acknowledgements the server already holds.
        int before = moms(count);

        final Button know = (Button) activity.findViewById(R.id.again_btn);
        know.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The button becomes disabled only once the server has accepted the press, which
                // makes it the signal to stop waiting.
                return !know.isEnabled();
            }
        });
        assertEquals("已了解", know.getText().toString());
        assertEquals(before + 1, moms(count));

        // Opened again: the server still counts this mom and the screen remembers it was read.
        WeekTipsReminderActivity again = open(200);
        final TextView countAgain = (TextView) again.findViewById(R.id.weektips_30weeks_text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return countAgain.getText().length() > 0;
            }
        });
        assertEquals(before + 1, moms(countAgain));
        assertFalse(((Button) again.findViewById(R.id.again_btn)).isEnabled());
    }

    /**
     * Opens the screen with KEY_PERIOD set directly, without going through the notification or the
     * stored due date.
     */
    private static WeekTipsReminderActivity open(int days) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekTipsReminderActivity.class);
        intent.putExtra(WeekTipsReminderActivity.KEY_PERIOD, days);
        return Robolectric.buildActivity(WeekTipsReminderActivity.class, intent).setup().get();
    }

    /**
     * The number in "N位妈妈已了解这件事".
     */
    private static int moms(TextView count) {
        // The regex removes everything from "位妈妈" to the end, leaving only the leading number;
        // "12位妈妈已了解这件事" becomes "12", which parses to 12. Any other text throws
        // NumberFormatException.
        return Integer.parseInt(count.getText().toString().replaceAll("位妈妈.*", ""));
    }

    /**
     * Runs the main looper, where Volley delivers its answers, until the condition holds (10 s at
     * most).
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so answers that are already queued are
            // applied first; a condition that is already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so this also ends the loop.
                fail("no answer from the stand-in server in time");
            }
            Thread.sleep(50);
        }
    }
}
