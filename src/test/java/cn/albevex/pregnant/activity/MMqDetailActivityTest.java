/*
 * Drives the mama-circle post detail screen in Robolectric against StubServer and checks the
 * results both on screen and in the server's store tables. The open helper builds the activity for
 * a tid and returns once the title has text. The replies, confirm and collectIcon helpers then
 * read the reply count, accept the latest AlertDialog and read the collect icon's resource. Tests
 * that need a failing server swap a route with StandIn.answer and put the saved route back in a
 * finally block, so later steps and tests see the normal answers again.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import standin.server.StubServer;

/**
 * A mama-circle post against the stand-in server: reading it, collect and report kept on
 * reopening, and deleting one's own post.
 */
@RunWith(RobolectricTestRunner.class)
public class MMqDetailActivityTest {

    /**
     * The extras carry the post's tid and a fixed fid of 201. The method returns only after the
     * title view exists and holds text, so callers always read a loaded post; the null check
     * covers polls made before the layout holds the title.
     */
    public static MMqDetailActivity open(String tid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMqDetailActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("fid", "201");
        final MMqDetailActivity post = Robolectric.buildActivity(MMqDetailActivity.class, intent).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return post.findViewById(R.id.title) != null
                        && ((TextView) post.findViewById(R.id.title)).length() > 0;
            }
        });
        return post;
    }

    /**
     * Counts only the rows of the adapter wrapped by the list's HeaderViewListAdapter, so header
     * and footer views are left out; the cast assumes the list has such a wrapper.
     */
    public static int replies(MMqDetailActivity post) {
        ListView list = (ListView) post.findViewById(R.id.lv_post);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Accepts whichever AlertDialog Robolectric saw shown last, so it must be called right after
     * the action that opens the dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
    }

    /**
     * Reads the drawable resource the collect icon was created from; discuss_detail_focused marks
     * a collected post and discuss_detail_focus an uncollected one.
     */
    private static int collectIcon(MMqDetailActivity post) {
        return shadowOf(((ImageView) post.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readerCollectsAndReportsAPostAndSeesTheCollectOnReopening() throws Exception {
        StandIn.login("7011", "十一妈");
        MMqDetailActivity post = open("6001");
        assertEquals("五月宝宝的妈妈们报个到", ((TextView) post.findViewById(R.id.title)).getText().toString());
        assertEquals(1, replies(post));

        post.findViewById(R.id.iv_collect).performClick();
        StandIn.waitForToast("收藏成功");
        post.findViewById(R.id.btn_report).performClick();
        confirm();
        StandIn.waitForToast("举报成功");
        // The report is checked in the server's complaints table; |= keeps the flag true once any
        // row pairs uid 7011 with tid 6001, whatever rows come after it.
        boolean reported = false;
        for (Map<String, Object> row : StubServer.start().store.list("complaints")) {
            reported |= "7011".equals(row.get("uid")) && "6001".equals(row.get("tid"));
        }
        assertTrue(reported);

        // A fresh activity has to learn the collect state from the server, and the icon may change
        // after the title has loaded, so the test waits on the icon itself.
        final MMqDetailActivity again = open("6001");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return collectIcon(again) == R.drawable.discuss_detail_focused;
            }
        });
        // A second tap on a collected post removes it from the collection, and the icon returns to
        // its uncollected drawable.
        again.findViewById(R.id.iv_collect).performClick();
        StandIn.waitForToast("取消收藏成功");
        assertEquals(R.drawable.discuss_detail_focus, collectIcon(again));
    }

    @Test
    public void theAuthorDeletesHerPostAndLeavesIt() throws Exception {
        StandIn.login("7012", "十二妈");
        // StandIn.post is given the same uid, 7012, as the login, which is why the title bar
        // action icon is expected to be visible.
        StandIn.post("mmq", "7201", "7012", "要删掉的圈子帖", 1);
        final MMqDetailActivity own = open("7201");
        assertEquals(View.VISIBLE, own.findViewById(R.id.titlebar_action_iv).getVisibility());

        // Deleting takes the tap, then the confirm dialog; the activity finishing and the missing
        // posts row for tid 7201 are the proof.
        own.findViewById(R.id.titlebar_action_iv).performClick();
        confirm();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return own.isFinishing();
            }
        });
        assertNull(StubServer.start().store.find("posts", "tid", "7201"));
    }

    @Test
    public void anotherPageUnderAllShowsEveryonesReplies() throws Exception {
        StandIn.post("mmq", "7311", "7013", "翻页的圈子帖", 25);
        final MMqDetailActivity post = open("7311");
        // The 25 passed to StandIn.post show as 19 rows on the first page and 6 on the second: 19
        // + 6 = 25.
        assertEquals(19, replies(post));
        Gallery pages = (Gallery) post.findViewById(R.id.gl_page);
        // Item 1 of the page Gallery is the second page, whose rows replace the first page's 19.
        pages.performItemClick(null, 1, 1);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies(post) == 6;
            }
        });
    }

    @Test
    public void aPostAnsweredWithNothingLeavesTheScreenUpToCollectOnceLoaded() throws Exception {
        StandIn.login("7015", "十五妈");
        // The route returned here is the normal /post/detail route, kept so that the finally block
        // can restore it whether or not the steps inside fail.
        StubServer.Route detail = StandIn.answer("/post/detail", null, new ArrayList<String>());
        final MMqDetailActivity post;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMqDetailActivity.class);
            intent.putExtra("tid", "6001");
            intent.putExtra("fid", "201");
            // The activity is built by hand instead of through open, because open waits for a
            // title that an empty answer never fills.
            post = Robolectric.buildActivity(MMqDetailActivity.class, intent).setup().get();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // A visible post list is taken as the sign that loading finished, even though
                    // no post arrived.
                    return post.findViewById(R.id.lv_post).getVisibility() == View.VISIBLE;
                }
            });
            assertFalse(post.isFinishing());
            // A tap on collect before the post is there does nothing.
            post.findViewById(R.id.iv_collect).performClick();
        } finally {
            StubServer.start().route("api.example", "/post/detail", detail);
        }
        // With the route restored, onRefresh loads the post again; collect is tried only after the
        // title has text.
        post.onRefresh();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) post.findViewById(R.id.title)).length() > 0;
            }
        });
        post.findViewById(R.id.iv_collect).performClick();
        StandIn.waitForToast("收藏成功");
    }

    @Test
    public void collectAndReportAnsweredWithNothingSayTheyFailedAndCanBeRetried() throws Exception {
        StandIn.login("7014", "十四妈");
        MMqDetailActivity post = open("6001");
        // The /collect route is emptied for one tap only; the failure toast, then success after
        // the restore, show that a failed collect can be retried.
        StubServer.Route collect = StandIn.answer("/collect", null, new ArrayList<String>());
        try {
            post.findViewById(R.id.iv_collect).performClick();
            StandIn.waitForToast("收藏失败");
        } finally {
            StubServer.start().route("api.example", "/collect", collect);
        }
        post.findViewById(R.id.iv_collect).performClick();
        StandIn.waitForToast("收藏成功");

        StubServer.Route report = StandIn.answer("/report", null, new ArrayList<String>());
        try {
            // With /report emptied, the awaited toast is the report failure, and the latest dialog
            // must be closed rather than left showing.
            post.onActivityResult(20, Activity.RESULT_OK, new Intent());
            StandIn.waitForToast("举报失败,请稍候重试。");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.start().route("api.example", "/report", report);
        }
    }
}
