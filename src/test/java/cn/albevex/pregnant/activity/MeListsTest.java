/*
 * Checks the lists opened from the me tab against rows seeded into StubServer's store: the user's
 * own posts, the feed of followed users and the two collection tabs. The row helper inserts string
 * key/value rows, and waitForRows waits until a list shows an exact number of data rows. Each
 * screen is built with Robolectric, and the main looper is idled where pending main-thread work
 * must run before views are read.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.MyPublishActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.bean.MustBuyListBean;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.bean.UserFeedBean;
import standin.server.StubServer;

/**
 * The screens the me tab's rows open list the user's posts, friends' posts and collections.
 */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * The pairs alternate key and value, so "uid", "8301" becomes uid=8301; an odd count throws at
     * pairs[i + 1]. Every value is stored as a String.
     */
    private static void row(String table, String... pairs) throws Exception {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        StubServer.start().store.insert(table, row);
    }

    /**
     * Header and footer views are subtracted from getCount, so rows means data rows only; the
     * adapter null check keeps the condition false until the list has been given one.
     */
    private static void waitForRows(final ListView list, final int rows) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    @Test
    public void myPostsFeedAndCollectionsListTheirRows() throws Exception {
        // Two posts by two users, with 8301 logging in last; the follows row makes 8301 follow
        // 8302, and the favorites and must_buy_loves rows give 8301 one collected topic and one
        // loved item.
        StandIn.post("tlq", "8310", "8301", "三个月了可以出门旅游吗", 0);
        StandIn.post("mmq", "8311", "8302", "分享一下待产包清单", 0);
        StandIn.login("8302", "小夏");
        StandIn.login("8301", "小秋");
        row("follows", "uid", "8301", "tuid", "8302");
        row("favorites", "uid", "8301", "tid", "8311", "fid", "201", "siteflag", "mmq");
        row("must_buy_loves", "who", "8301", "rid", "601");

        // The uid extra limits the screen to 8301's post, so only the first of the two seeded
        // posts is listed.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyPublishActivity.class).putExtra("uid", "8301");
        ListView posts = (ListView) Robolectric.buildActivity(MyPublishActivity.class, mine).setup().get()
                .findViewById(R.id.list_view);
        waitForRows(posts, 1);
        // getItemAtPosition counts header views, so the first data row sits at
        // getHeaderViewsCount().
        assertEquals("三个月了可以出门旅游吗", ((PostsListBean.PostsListBeanItem) posts.getItemAtPosition(
                posts.getHeaderViewsCount())).getTitle());

        // The feed is expected to hold only 8302's mmq post, tid 8311, which reaches 8301 through
        // the follows row.
        ListView feed = (ListView) Robolectric.buildActivity(MyStateActivity.class).setup().get().findViewById(R.id.lv);
        waitForRows(feed, 1);
        assertEquals("8311", ((UserFeedBean.UserFeedItem) feed.getItemAtPosition(feed.getHeaderViewsCount())).getTid());
        TextView time = (TextView) feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).findViewById(R.id.item_dateline);
        // The expected text is the given millisecond value formatted as yyyy-MM-dd HH:mm in the
        // default time zone, compared with the row view the adapter builds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765600000000L)), time.getText().toString());

        final CollectionActivity collections = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // Idling the main looper lets the ViewPager create its first page before getChildAt(0) is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView topics = (ListView) ((ViewPager) collections.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.lv);
        waitForRows(topics, 1);
        collections.findViewById(R.id.tab_must_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView loved = (ListView) collections.findViewById(R.id.more_item_list);
        waitForRows(loved, 1);
        MustBuyListBean item = (MustBuyListBean) loved.getItemAtPosition(loved.getHeaderViewsCount());
        assertEquals("新生儿第一套衣服怎么选", item.getTitle());

        // Without a measure and layout pass the ListView has no child views, so getChildAt would
        // return null; 480 by 800 exact pixels is enough room to lay out the row.
        loved.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        loved.layout(0, 0, 480, 800);
        loved.getChildAt(loved.getHeaderViewsCount()).findViewById(R.id.must_buy_cancel).performClick();
        // Cancelling the love removes the only must_buy_loves row for 8301, after which the
        // screen's other_content view is expected to become visible.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return StubServer.start().store.find("must_buy_loves", "who", "8301") == null;
            }
        });
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return collections.findViewById(R.id.other_content).getVisibility() == android.view.View.VISIBLE;
            }
        });
    }

    @Test
    public void theWeekPickerLoadsTheChosenWeek() throws Exception {
        // Extra 4 is expected to show week 5, and row 9 of the picker week 10, both in the title
        // and in the week query parameter of weekUrl.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMChangeActivity.class)
                .putExtra("MAMACHANG_WEEKS", 4);
        MMChangeActivity change = Robolectric.buildActivity(MMChangeActivity.class, intent).setup().get();
        assertEquals("孕5周", ((TextView) change.findViewById(R.id.title_web)).getText().toString());
        assertEquals("5", android.net.Uri.parse(change.weekUrl).getQueryParameter("week"));

        change.findViewById(R.id.title_layout_id).performClick();
        ListView weeks = (ListView) change.popupWindow.getContentView().findViewById(R.id.lv_weeks);
        // The picker's row views come from its adapter, so the tap goes to a fresh row view rather
        // than to one on screen.
        weeks.getAdapter().getView(9, null, weeks).performClick();
        assertEquals("孕10周", ((TextView) change.findViewById(R.id.title_web)).getText().toString());
        assertEquals("10", android.net.Uri.parse(change.weekUrl).getQueryParameter("week"));
    }
}
