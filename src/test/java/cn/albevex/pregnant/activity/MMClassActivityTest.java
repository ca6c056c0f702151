/*
 * Opens MMClassActivity for a day index and waits until both its content scroll view and its ad
 * image are visible, which shows that the day's class and its banner have loaded. One test marks
 * day 0 complete, checks the count change at once and the row StubServer stores, then reopens the
 * day to see that the completion was kept. The other follows the extra-reading link and the
 * banners of the first two weeks, and fetches the pages they open through StandIn.page.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import standin.server.StubServer;

/**
 * 妈妈课堂: the day's class shows; "完成学习" is sent and kept for that day; the banner opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MMClassActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Waiting for both views keeps the later checks from running before either the class or the
     * banner is on screen.
     */
    private static MMClassActivity open(int day) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMClassActivity.class).putExtra("day", day);
        final MMClassActivity activity = Robolectric.buildActivity(MMClassActivity.class, intent).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE
                        && activity.findViewById(R.id.ad_imageView).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    @Test
    public void theDayIsMarkedCompletedAndKept() throws Exception {
        MMClassActivity activity = open(0);
        // The day extra counts from zero, so day 0 is shown as 第1天.
        assertEquals("第1天：认识孕早期", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("12人已完成学习", ((TextView) activity.findViewById(R.id.class_num)).getText().toString());

        activity.findViewById(R.id.class_btn).performClick();
        // The count rises from 12 to 13 right after the click, before the server is known to have
        // stored anything.
        assertEquals("13人已完成学习", ((TextView) activity.findViewById(R.id.class_num)).getText().toString());
        // start hands back the running server, so the test can read its store.
        final StubServer server = StubServer.start();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Map<String, Object> row : server.store.list("mmclass_complete")) {
                    // The completion is stored with days as the string 1, the one-based number of
                    // day 0.
                    if ("1".equals(row.get("days"))) {
                        return true;
                    }
                }
                return false;
            }
        });

        // A second screen for the same day must read the completion back: its button says 已完成 and
        // is disabled, and the count stays at 13.
        MMClassActivity again = open(0);
        TextView button = (TextView) again.findViewById(R.id.class_btn);
        assertEquals("已完成", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals("13人已完成学习", ((TextView) again.findViewById(R.id.class_num)).getText().toString());

        again.findViewById(R.id.ad_imageView).performClick();
        Intent opened = shadowOf(again).getNextStartedActivity();
        assertEquals("http://app.example/mmclass/ad", opened.getStringExtra("url"));
    }

    @Test
    public void theExtraReadingAndEachWeeksBannerOpenTheirPages() throws Exception {
        MMClassActivity first = open(0);
        first.findViewById(R.id.class_ext_link).performClick();
        assertTrue(opened(first).contains("<h1>延伸阅读：叶酸怎么吃</h1>"));
        // Each click starts a new activity whose url extra opened() fetches; the first week's
        // banner page differs from the one shown on day 7.
        first.findViewById(R.id.ad_imageView).performClick();
        assertTrue(opened(first).contains("<h1>孕早期营养包</h1>"));

        // Counting from 0, day 7 is the first day of the second week.
        MMClassActivity secondWeek = open(7);
        secondWeek.findViewById(R.id.ad_imageView).performClick();
        assertTrue(opened(secondWeek).contains("<h1>孕妇枕</h1>"));
    }

    /**
     * The page of the screen the activity opened last.
     */
    private static String opened(MMClassActivity activity) throws Exception {
        // Takes the next started intent out of the queue; if the click started nothing, this
        // throws on the null intent.
        return StandIn.page(shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
