/*
 * Checks the daily nutrition reminder and the nutrition video list. openRemind builds the reminder
 * for a given pregnancy_day and waits for its text; firstNutrient reads the first listed nutrient.
 * list finds the fragment for type "0" among the helper's fragments. The taken button is checked
 * across separate reopenings, and the favourite count is checked across the web page and a
 * reopened list, so each test asserts on state that lasts beyond one activity.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cn.albevex.pregnant.WebNutritionViewActivity;
import cn.albevex.pregnant.data.StoreProvider;
import cn.albevex.pregnant.fragment.NutritionFragment;
import cn.albevex.pregnant.view.widget.CountDialog;
import standin.server.StubServer;

/**
 * The nutrition of the week, taken once a day, and the nutrition videos saved as favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class NutritionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theDaysNutritionIsTakenOnce() throws Exception {
        // Day 100 is shown as week 15: 100 / 7 = 14 full weeks, 0-based, plus one.
        NutritionRemindActivity remind = openRemind(100);
        assertEquals("孕15周 每日营养", remind.remindView.getText().toString());
        Button taken = (Button) remind.findViewById(R.id.complete_button);
        assertTrue(taken.isEnabled());

        // Taking it shows a CountDialog and disables the button; reopening day 100 finds it still
        // disabled, while day 101 is enabled, so the mark holds for one day only.
        taken.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountDialog);
        assertFalse(taken.isEnabled());
        assertFalse(openRemind(100).findViewById(R.id.complete_button).isEnabled());
        assertTrue(openRemind(101).findViewById(R.id.complete_button).isEnabled());
    }

    @Test
    public void theWeekComesFromThePregnancyDay() throws Exception {
        // Day 83 is the last of week 11 (0-based), day 84 starts week 12, where the seed changes.
        assertEquals("叶酸 0.4毫克", firstNutrient(openRemind(83)));
        // The expected nutrient changes between these days because 83 / 7 = 11 and 84 / 7 = 12.
        assertEquals("钙 1000毫克", firstNutrient(openRemind(84)));
    }

    @Test
    public void aVideoOfATypeIsSaved() throws Exception {
        final NutritionHelperListActivity helper = Robolectric.buildActivity(NutritionHelperListActivity.class)
                .setup().get();
        // Both the three type items and a list of three rows are needed before the first page can
        // be tapped.
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return helper.typeItems.size() == 3 && list(helper).getCount() == 3;
            }
        });
        assertEquals("推荐", helper.pagerAdapter.getPageTitle(0));
        // Tapping row 0 starts the web page, whose intent is taken from the shadow and then built
        // as its own activity.
        list(helper).performItemClick(null, 0, 0);
        Intent page = shadowOf(helper).getNextStartedActivity();

        final WebNutritionViewActivity web = Robolectric.buildActivity(WebNutritionViewActivity.class, page)
                .setup().get();
        assertEquals("128", ((TextView) web.findViewById(R.id.countText)).getText().toString());
        // The favourite tap raises the count from 128 to 129 and also records video "1" in the
        // local favourite store.
        web.findViewById(R.id.favoriteView).performClick();
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "129".equals(((TextView) web.findViewById(R.id.countText)).getText().toString());
            }
        });
        assertTrue(StoreProvider.getFavoriteStore(web).isFavorite("1"));

        // The list opened again counts it too.
        final NutritionHelperListActivity again = Robolectric.buildActivity(NutritionHelperListActivity.class)
                .setup().get();
        // The reopened list reads the new count, shown as "129人收藏" under the first row.
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(again).getCount() == 3;
            }
        });
        assertEquals("129人收藏", ((TextView) list(again).getAdapter().getView(0, null, list(again))
                .findViewById(R.id.nutrition_hits)).getText().toString());
    }

    /**
     * The pregnancy_day extra chooses the week shown; the method returns only after remindView
     * holds text, so callers read a loaded reminder.
     */
    private static NutritionRemindActivity openRemind(int day) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NutritionRemindActivity.class)
                .putExtra("pregnancy_day", day);
        final NutritionRemindActivity remind = Robolectric.buildActivity(NutritionRemindActivity.class, intent)
                .setup().get();
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return remind.remindView.getText().length() > 0;
            }
        });
        return remind;
    }

    /**
     * The nutrients are the child TextViews of reminder_container, in order; child 0 is the first.
     */
    private static String firstNutrient(NutritionRemindActivity remind) {
        LinearLayout items = (LinearLayout) remind.findViewById(R.id.reminder_container);
        return ((TextView) items.getChildAt(0)).getText().toString();
    }

    /**
     * The list of the first page ("推荐", all the videos).
     */
    private static ListView list(NutritionHelperListActivity helper) {
        // The fragment must both have a view and carry TYPE_ID "0" in its arguments.
        for (android.support.v4.app.Fragment fragment : helper.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NutritionFragment && fragment.getView() != null
                    && "0".equals(fragment.getArguments().getString("TYPE_ID"))) {
                return (ListView) fragment.getView();
            }
        }
        // When the fragment is not ready, an empty ListView is returned instead of null, so
        // polling conditions just read a count of 0 and try again.
        return new ListView(helper);
    }
}
