/*
 * Exercises the must-buy screens against StubServer: the box screen's tag tabs, an item's collect
 * toggle and its reply thread, a topic list opened by id, a web tab, and a tags answer with no
 * tags. The screens fill their lists asynchronously, so every check waits through
 * ChannelTests.waitFor, and the topics helper polls until the first topic list holds an exact
 * number of items. Started screens are taken with ChannelTests.nextStarted and built with that
 * intent. One test swaps the tags route and puts it back in finally, so the other tests still get
 * the usual answer.
 */
package cn.albevex.pregnant.activity;

import static cn.albevex.pregnant.ChannelTests.nextStarted;
import static cn.albevex.pregnant.ChannelTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.ChannelTests;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import standin.server.StubServer;

/**
 * "非买不可": a tag's tab lists its items, an item is collected and uncollected and has its reply
 * thread; a pushed topic list; a web tab shows its page and opens its links as must-buy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxMustBuyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aTagsItemIsCollectedThenUncollected() throws Exception {
        ChannelTests.login();
        BoxMustBuyActivity box = Robolectric.buildActivity(BoxMustBuyActivity.class).setup().get();
        // The first tab's list must reach 2 items before a row is clicked; clicking position 0
        // starts the item's detail screen.
        ListView topics = topics(box, 2);
        topics.performItemClick(null, 0, 0);

        MustBuyDetailedActivity item = Robolectric.buildActivity(MustBuyDetailedActivity.class, nextStarted()).setup().get();
        final TextView love = (TextView) item.findViewById(R.id.love_btn);
        // The label's count moves from 35 to 36 on collecting and back to 35 on uncollecting, each
        // change only after the server has answered.
        assertEquals("收藏 35", love.getText().toString());
        love.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已收藏 36".equals(love.getText().toString());
            }
        });
        love.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏 35".equals(love.getText().toString());
            }
        });

        item.findViewById(R.id.reply_btn).performClick();
        // The reply button passes the item's comment id to the next screen as the comment_id
        // extra.
        assertEquals("601", nextStarted().getStringExtra("comment_id"));
    }

    @Test
    public void aReplyShowsInTheItemsThread() throws Exception {
        ChannelTests.login();
        // The thread is opened straight from an intent that carries its comment id, without going
        // through the item screen.
        Intent intent = new Intent().putExtra("comment_id", "602");
        final MustBuyReplyComment thread = Robolectric.buildActivity(MustBuyReplyComment.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "待产包里真正用得上的 20 样".equals(((TextView) thread.findViewById(R.id.title_text)).getText().toString());
            }
        });

        ((EditText) thread.findViewById(R.id.reply_edit)).setText("产褥垫多备几包");
        thread.findViewById(R.id.send_reply).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // replies and headerView are fields of the activity, which the test reads directly
                // because it is in the same package.
                return thread.replies.size() == 1;
            }
        });
        assertEquals("产褥垫多备几包", thread.replies.get(0).getContent());
        // The header's total follows the list, so a single reply shows as 共1条回复.
        assertEquals("共1条回复", ((TextView) thread.headerView.findViewById(R.id.reply_total)).getText().toString());
    }

    @Test
    public void aPushedTopicListShowsItsItems() throws Exception {
        Intent intent = new Intent().putExtra("TOPIC_ID", 112);
        MustBuyTopicListActivity list = Robolectric.buildActivity(MustBuyTopicListActivity.class, intent).setup().get();
        topics(list, 1);
    }

    @Test
    public void aWebTabShowsItsPageAndOpensLinksAsMustBuy() throws Exception {
        BoxMustBuyActivity box = Robolectric.buildActivity(BoxMustBuyActivity.class).setup().get();
        topics(box, 2);
        ((ViewPager) box.findViewById(R.id.must_buy_pager)).setCurrentItem(2);
        // Idling runs the page change so that the web tab builds its WebView before the view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) box.findViewById(R.id.web);
        assertEquals("http://app.example/mustbuy/sale.html", shadowOf(page).getLastLoadedUrl());
        // Calls the client's URL override directly, as if the page followed a link; the link must
        // open WebActivity titled 非买不可 instead of loading inside the tab.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app.example/goods/303.html");
        Intent next = nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("非买不可", next.getStringExtra("title"));
    }

    @Test
    public void tagsAreAskedForAgainWhenTheFirstAnswerHadNone() throws Exception {
        // Collects every request the replacement route receives, so the test can tell the empty
        // answer was actually fetched.
        final List<String> asked = new ArrayList<String>();
        // Replaces the tags route with one that answers an empty tag list, and keeps the previous
        // route so it can be restored.
        StubServer.Route tags = StandIn.answer("/must/buy_tags", Collections.singletonMap("tag", Collections.emptyList()), asked);
        BoxMustBuyActivity box;
        try {
            box = Robolectric.buildActivity(BoxMustBuyActivity.class).setup().get();
            // Waits until the empty answer has been requested and the latest dialog has closed,
            // which means loading is over.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !asked.isEmpty() && !ShadowDialog.getLatestDialog().isShowing();
                }
            });
        } finally {
            // start hands back the running server, and the previous route is restored even when
            // the wait fails, so the requests made later get real tags.
            StubServer.start().route("api.example", "/must/buy_tags", tags);
        }

        // Leaving the tab and coming back builds its view again.
        Fragment tab = box.getSupportFragmentManager().findFragmentById(R.id.container);
        // Running executePendingTransactions after each commit makes the detach complete before
        // the attach, so the tab's view is really torn down between the two.
        box.getSupportFragmentManager().beginTransaction().detach(tab).commit();
        box.getSupportFragmentManager().executePendingTransactions();
        box.getSupportFragmentManager().beginTransaction().attach(tab).commit();
        box.getSupportFragmentManager().executePendingTransactions();
        // The rebuilt view asks for tags again and, with the route restored, its list shows 2
        // items.
        topics(box, 2);
    }

    /**
     * The first topic list on the screen, once it shows that many items.
     */
    private static ListView topics(final Activity screen, final int count) throws Exception {
        // A one-element array lets the anonymous Callable hand the found list back out, since it
        // can only capture final locals.
        final ListView[] list = new ListView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list[0] = (ListView) screen.findViewById(R.id.topic_list);
                // The list may not exist yet while the tab is loading, so null is simply tried
                // again; the count must match exactly, so more items than expected also end in a
                // timeout.
                return list[0] != null && list[0].getAdapter().getCount() == count;
            }
        });
        return list[0];
    }
}
