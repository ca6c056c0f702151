/*
 * Drives PostDetailActivity in Robolectric against StubServer through the StandIn helpers,
 * checking that a post and its replies load, that favourite and report still hold in a freshly
 * opened activity, that replies arrive twenty to a page, that the author-only filter narrows the
 * list, that a page picked under another order resets the filter label, and that only the author
 * sees a working delete. Loading is asynchronous, so every check polls with StandIn.waitFor
 * instead of asserting at once. The helpers open and replies are public static so other tests can
 * reuse them, and each test that adds a post gives it its own tid.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import standin.server.StubServer;

/**
 * A forum post against the stand-in server: reading it, favourite and report kept on reopening,
 * and the rules the screen rests on (paging, the author filter, deleting one's own post).
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    /**
     * Passes the tid with a fixed fid of "101" and runs the whole lifecycle with setup(). It then
     * blocks until the title TextView exists and holds text, which marks the post's details as
     * arrived; replies may still be loading when this returns.
     */
    public static PostDetailActivity open(String tid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("fid", "101");
        final PostDetailActivity post = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return post.findViewById(R.id.title_tv) != null
                        && ((TextView) post.findViewById(R.id.title_tv)).length() > 0;
            }
        });
        return post;
    }

    /**
     * The list's adapter must be a HeaderViewListAdapter or the cast throws. Unwrapping it counts
     * only reply rows, leaving out the header and footer views that the outer getCount would add.
     */
    public static int replies(PostDetailActivity post) {
        ListView list = (ListView) post.findViewById(R.id.listview);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Relies on the confirmation opened by the click just before it being the latest AlertDialog,
     * so it must follow that click directly.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
    }

    /**
     * Tells the selected icon from the plain one by the resource id the drawable was created from,
     * not by comparing images.
     */
    private static int favouriteIcon(PostDetailActivity post) {
        return shadowOf(((ImageView) post.findViewById(R.id.add_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readerFavouritesAndReportsAPostAndSeesBothOnReopening() throws Exception {
        StandIn.login("7001", "七七妈");
        final PostDetailActivity post = open("5001");
        assertEquals("孕早期吃什么比较好？", ((TextView) post.findViewById(R.id.title_tv)).getText().toString());
        // Replies load after the title, so open() returning does not yet mean post 5001's two
        // replies are listed.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies(post) == 2;
            }
        });

        // The favourite toast is awaited before tapping report, so the two requests and their
        // toasts cannot interleave.
        post.findViewById(R.id.add_favorite).performClick();
        StandIn.waitForToast("收藏成功");
        post.findViewById(R.id.report_btn).performClick();
        confirm();
        StandIn.waitForToast("举报成功");

        // A second, fresh activity has only the server's answers to go on, so a selected icon and
        // a refused second report show that both actions were stored.
        final PostDetailActivity again = open("5001");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return favouriteIcon(again) == R.drawable.ic_post_favorite_selected;
            }
        });
        again.findViewById(R.id.report_btn).performClick();
        confirm();
        StandIn.waitForToast("已经举报过了，请不要重复举报");
        again.findViewById(R.id.add_favorite).performClick();
        StandIn.waitForToast("已取消收藏");
        assertEquals(R.drawable.icon_post_collect, favouriteIcon(again));
    }

    @Test
    public void repliesComeTwentyAPageAndTheNextPageIsAppended() throws Exception {
        // With 25 replies the first page holds 20; onLoadMore must append the remaining 5 to make
        // 25 rather than replace the page with them.
        StandIn.post("tlq", "7101", "7002", "翻页的帖子", 25);
        final PostDetailActivity post = open("7101");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies(post) == 20;
            }
        });

        post.onLoadMore();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies(post) == 25;
            }
        });
    }

    @Test
    public void onlyTheAuthorShowsTheAuthorsRepliesAndAllShowsEveryOne() throws Exception {
        StandIn.post("tlq", "7102", "7002", "只看楼主的帖子", 6);
        final PostDetailActivity post = open("7102");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies(post) == 6;
            }
        });
        post.findViewById(R.id.btn_page).performClick();
        // The menu's content view is kept so that both radio buttons below are clicked on the same
        // popup.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        menu.findViewById(R.id.authoronly_rb).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies(post) == 2;
            }
        });
        menu.findViewById(R.id.all_rb).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies(post) == 6;
            }
        });
    }

    @Test
    public void aPageChosenUnderAnotherOrderIsShownUnderAll() throws Exception {
        StandIn.post("tlq", "7111", "7003", "翻页的帖子", 25);
        final PostDetailActivity post = open("7111");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies(post) == 20;
            }
        });
        post.findViewById(R.id.btn_page).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Choosing "newiest" reloads behind a dialog; waiting until the latest dialog is hidden
        // keeps the gallery click from racing that load.
        menu.findViewById(R.id.newiest_rb).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        ((Gallery) post.findViewById(R.id.gallery1)).performItemClick(null, 1, 1);
        // Gallery position 1 is the second page: 25 replies are 20 + 5, so 5 rows, and the label
        // must have gone back to "全部".
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies(post) == 5;
            }
        });
        assertEquals("全部", ((TextView) post.findViewById(R.id.filter_label_tv)).getText().toString());
    }

    @Test
    public void onlyTheAuthorMayDeleteAndTheDeletedPostIsGone() throws Exception {
        StandIn.login("7003", "三三妈");
        StandIn.post("tlq", "7103", "7003", "要删掉的帖子", 1);
        // Post 5002 is not by user 7003, so the delete icon is GONE for this reader.
        assertEquals(View.GONE, open("5002").findViewById(R.id.iv_delete).getVisibility());

        PostDetailActivity own = open("7103");
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_delete).getVisibility());
        own.findViewById(R.id.iv_delete).performClick();
        confirm();
        StandIn.waitForToast("删除成功");
        // Reads StubServer's store directly: the toast alone would not show that the row was
        // removed.
        assertNull(StubServer.start().store.find("posts", "tid", "7103"));
    }
}
