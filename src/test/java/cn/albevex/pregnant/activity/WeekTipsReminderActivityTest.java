package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import standin.server.StubServer;

/**
 * The tip of a day, loaded from the stand-in server, and its "知道了". The screen asks for the
 * parenting tips (mode 2): here those of a baby's 100th day.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekTipsReminderActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void showsTheTipOfTheDay() throws Exception {
        final WeekTipsReminderActivity activity = open(100);
        final TextView tip = (TextView) activity.findViewById(R.id.weektip);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tip.getText().length() > 0;
            }
        });

        assertEquals("宝宝开始认人了", tip.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.weektips_knowledge_title)).getText().toString()
                .startsWith("三个月左右"));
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
        int before = moms(count);

        final Button know = (Button) activity.findViewById(R.id.again_btn);
        know.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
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

    private static WeekTipsReminderActivity open(int days) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekTipsReminderActivity.class);
        intent.putExtra(WeekTipsReminderActivity.KEY_PERIOD, days);
        return Robolectric.buildActivity(WeekTipsReminderActivity.class, intent).setup().get();
    }

    /**
     * The number in "N位妈妈已了解这件事".
     */
    private static int moms(TextView count) {
        return Integer.parseInt(count.getText().toString().replaceAll("位妈妈.*", ""));
    }

    /**
     * Runs the main looper, where Volley delivers its answers, until the condition holds (10 s at
     * most).
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no answer from the stand-in server in time");
            }
            Thread.sleep(50);
        }
    }
}
