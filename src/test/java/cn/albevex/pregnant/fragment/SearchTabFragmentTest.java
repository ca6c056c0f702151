package cn.albevex.pregnant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.NoteatListDeatailActivity;
import cn.albevex.pregnant.R;
import standin.server.StubServer;

/**
 * The channel tab's food search against the stand-in server: one hit opens that food, none says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTabFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void oneFoodFoundOpensItsDetail() throws Exception {
        search("荔枝");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoteatListDeatailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
    }

    @Test
    public void noFoodFoundSaysSo() throws Exception {
        search("榴莲");
        final String noResult = RuntimeEnvironment.getApplication().getString(R.string.error_search_empty_result);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noResult.equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /**
     * The channel tab as HomeActivity shows it, with the keyword typed into the food search and
     * "搜索" tapped.
     */
    private static void search(String keyword) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SearchTabFragment.newInstance()).commitNow();
        ((EditText) activity.findViewById(R.id.search_input)).setText(keyword);
        activity.findViewById(R.id.text_search).performClick();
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
