/*
 * Exercises two screens of the food lookup under Robolectric, against the StubServer. The first
 * test opens the category box and waits until the grid inside its PullToRefreshGridView has cells
 * and the first cell's icon is drawn. It then taps that cell, builds the started intent into a
 * NoteatListActivity and checks the category's foods. The second test types a keyword into
 * NoteatActivity, searches, and checks that the empty view which appears can be tapped away.
 */
package cn.albevex.pregnant;

import static cn.albevex.pregnant.ChannelTests.nextStarted;
import static cn.albevex.pregnant.ChannelTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.BoxDoNotEatActivity;
import cn.albevex.pregnant.view.PullToRefreshGridView;
import standin.server.StubServer;

/**
 * "能不能吃" outside the search: a category of the grid lists its foods, and the search page that
 * hosts the same grid says when nothing is found.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteatListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aCategoryListsItsFoods() throws Exception {
        BoxDoNotEatActivity box = Robolectric.buildActivity(BoxDoNotEatActivity.class).setup().get();
        // The grid that holds the adapter is the one wrapped by the pull-to-refresh view;
        // getRefreshableView reaches it.
        final GridView grid = ((PullToRefreshGridView) box.findViewById(R.id.refreshview)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        // The category's cell shows its picture (Volley hands pictures over in batches of 100 ms).
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Advancing the main looper's clock, not only draining it, is what lets a delayed
                // image delivery run on each poll; without it the drawable stays null and the wait
                // times out.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View cell = grid.getChildAt(0);
                return cell != null && ((ImageView) cell.findViewById(R.id.noteat_item_icon)).getDrawable() != null;
            }
        });
        // A click on position 0 with a null view is enough for the item listener; the intent it
        // starts is read back with nextStarted and turned into the list screen.
        grid.performItemClick(null, 0, 0);

        Intent next = nextStarted();
        final NoteatListActivity list = Robolectric.buildActivity(NoteatListActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.items.size() > 0;
            }
        });
        assertEquals("荔枝", list.items.get(0).getTitle());
        // The test expects exactly three foods in this category, with 荔枝 first.
        assertEquals(3, list.items.size());
    }

    @Test
    public void theSearchPageSaysWhenNothingIsFound() throws Exception {
        final NoteatActivity search = Robolectric.buildActivity(NoteatActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText("榴莲");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // findViewById returns null while the layout holds no rl_empty view, so this polls
                // until one is in place after the search answer.
                return search.findViewById(R.id.rl_empty) != null;
            }
        });

        search.findViewById(R.id.rl_empty).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.rl_empty).getVisibility());
    }
}
