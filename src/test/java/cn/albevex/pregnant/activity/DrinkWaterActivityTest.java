/*
 * Covers the water screen and the warm-reminder screen. The water screen is built with DRINK_TIMES
 * 2 and holds one EightCupsFragment per cup. A cup is found by its CUP_INDEX argument and tapped,
 * then checked in its dialog, in its own view and in the record BabyDataHelper keeps for today.
 * The reminder screen is built with a count of pregnancy days and loads its tip asynchronously, so
 * it is awaited with StartJobsTest.waitFor.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StartJobsTest;
import cn.albevex.pregnant.content.BabyDataHelper;
import cn.albevex.pregnant.fragment.EightCupsFragment;
import standin.server.StubServer;

/**
 * Water: the cups of the day are ticked and kept; the warm tip of the pregnancy day.
 */
@RunWith(RobolectricTestRunner.class)
public class DrinkWaterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aCupOfTheDayIsTickedAndKept() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrinkWaterActivity.class).putExtra("DRINK_TIMES", 2);
        DrinkWaterActivity water = Robolectric.buildActivity(DrinkWaterActivity.class, intent).setup().get();
        View cup = null;
        // Scans all the fragments for the cup with index 2; if none matches, cup stays null and
        // the next line throws.
        for (Fragment fragment : water.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EightCupsFragment && fragment.getArguments().getInt("CUP_INDEX") == 2) {
                cup = fragment.getView();
            }
        }
        // CUP_INDEX counts from zero, so index 2 is titled as the third cup.
        assertEquals("第3杯水", ((TextView) cup.findViewById(R.id.cup_title)).getText().toString());

        // One tap must count exactly one cup everywhere: the dialog shows 1, the cup's complete
        // mark becomes visible, and today's record has 1 drink with cup 2 marked.
        cup.findViewById(R.id.cup_count).performClick();
        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.count_dialog_number)).getText().toString());
        assertEquals(View.VISIBLE, cup.findViewById(R.id.cup_complete).getVisibility());
        BabyDataHelper.DrinkRecord today = BabyDataHelper.getDrinkRecord();
        assertEquals(1, today.times);
        assertTrue(today.isDrunk(2));
    }

    @Test
    public void theWarmTipOfTheDayShows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarmReminderActivity.class)
                .putExtra(WarmReminderActivity.EXTRA_PREGNANCY_DAYS, 100);
        final WarmReminderActivity warm = Robolectric.buildActivity(WarmReminderActivity.class, intent).setup().get();
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) warm.findViewById(R.id.warm_tip)).getText().length() > 0;
            }
        });
        // 100 days make 14 full weeks (98 days) plus 2 days, which is shown as 孕14周2天.
        assertEquals("孕14周2天", ((TextView) warm.findViewById(R.id.warm_day)).getText().toString());
        assertEquals("穿宽松舒适的衣服", ((TextView) warm.findViewById(R.id.warm_tip)).getText().toString());
    }
}
