/*
 * Tests SearchActivity against StubServer through the StandIn helpers. Post searches check keyword
 * hits, that results are replaced and kept in the history, that pages of 10 load on scrolling and
 * that a failed page is asked for again; the users tab checks follow and unfollow, also after the
 * screen is recreated. search types a keyword and taps the search button; waitForRows polls until
 * the list holds exactly the given number of result rows. Tests that add posts or replace routes
 * undo it in finally so later tests search an unchanged server.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.storage.ManagerFactory;
import standin.server.StubServer;

/**
 * The search screen against the stand-in server: posts by keyword (kept in the history), and users
 * by name with follow and unfollow.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Returns the screen it was given, so a call can be chained.
     */
    private static SearchActivity search(SearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.searchInput)).setText(keyword);
        screen.findViewById(R.id.topSearch).performClick();
        return screen;
    }

    /**
     * Counts the wrapped adapter, so header and footer views never count as results.
     */
    private static void waitForRows(final ListView list, final int rows) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void aKeywordFindsPostsWhoseTitleOrTextHasItAndAHitOpensThePost() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView posts = (ListView) screen.findViewById(R.id.listView);
        search(screen, "六周");
        waitForRows(posts, 1);
        // A second keyword replaces the first one's results.
        search(screen, "证件");
        // The row count is 1 under both keywords, so the wait also checks the tid at position 1 to
        // know the new results have arrived.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the list's header, one post, its footer
                return posts.getAdapter().getCount() == 3 && "5002".equals(
                        ((PostsListBean.PostsListBeanItem) posts.getAdapter().getItem(1)).getTid());
            }
        });
        // The latest keyword comes first in the saved history.
        assertEquals("证件", ManagerFactory.getSearchHistory(screen).getKeywords()[0]);

        // Position 1 is the first post, since position 0 is the list header.
        posts.performItemClick(null, 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5002", open.getStringExtra("tid"));
    }

    /**
     * The first user found, as her row shows her.
     */
    private static TextView followButton(ListView users) {
        // Builds a fresh row view for adapter position 0 on every call, so its text reflects the
        // adapter's current data rather than a view built before a click.
        return (TextView) ((HeaderViewListAdapter) users.getAdapter()).getWrappedAdapter().getView(0, null, users)
                .findViewById(R.id.search_user_follow);
    }

    @Test
    public void theUsersTabFindsAUserByNameToFollowAndUnfollow() throws Exception {
        StandIn.login("7041", "四一妈");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView users = (ListView) screen.findViewById(R.id.listview);
        search(screen, "小美");
        waitForRows(users, 1);
        assertEquals("+关注", followButton(users).getText().toString());

        // The label must change only once the follow toast has come, and a second search must
        // still show "已关注", which comes from the server.
        followButton(users).performClick();
        StandIn.waitForToast("关注成功");
        assertEquals("已关注", followButton(users).getText().toString());
        // Searched again, she is still followed: the stand-in kept it.
        search(screen, "小美");
        waitForRows(users, 1);
        assertEquals("已关注", followButton(users).getText().toString());
        followButton(users).performClick();
        StandIn.waitForToast("已取消关注");
        assertEquals("+关注", followButton(users).getText().toString());
    }

    @Test
    public void aScreenRecreatedOnTheUsersTabStillSearchesUsers() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        // recreate destroys and rebuilds the activity; the search must still reach the users list
        // of the new screen.
        SearchActivity screen = controller.recreate().get();
        ListView users = (ListView) screen.findViewById(R.id.listview);
        search(screen, "小美");
        waitForRows(users, 1);
    }

    @Test
    public void scrollingDownLoadsEveryResultsPageInTurn() throws Exception {
        // 21 matching posts at 10 a page give 10, then 20, then 21 rows as each scroll to the end
        // asks for the next page.
        for (int i = 0; i < 21; i++) {
            StandIn.post("tlq", String.valueOf(5400 + i), "2002", "三页词第" + i + "帖", 0);
        }
        try {
            SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ListView posts = (ListView) screen.findViewById(R.id.listView);
            search(screen, "三页词");
            waitForRows(posts, 10);
            StandIn.scrollToEnd(posts);
            waitForRows(posts, 20);
            StandIn.scrollToEnd(posts);
            waitForRows(posts, 21);
        } finally {
            for (int i = 0; i < 21; i++) {
                StubServer.start().store.delete("posts", "tid", String.valueOf(5400 + i));
            }
        }
    }

    @Test
    public void aResultsPageThatFailsIsAskedForAgain() throws Exception {
        for (int i = 0; i < 11; i++) {
            StandIn.post("tlq", String.valueOf(5300 + i), "2002", "翻页词第" + i + "帖", 0);
        }
        final List<String> asked = new ArrayList<String>();
        // refuseSecond fails the second request with "搜索暂时不可用" and records each page asked for. 11
        // posts give page 1 with 10 rows, page 2 refused, then page 2 again with 1 row, so asked
        // reads "[1, 2, 2]" and the list ends at 11.
        StubServer.Route route = StandIn.refuseSecond("/search/posts", "搜索暂时不可用", asked);
        try {
            SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
            final ListView posts = (ListView) screen.findViewById(R.id.listView);
            search(screen, "翻页词");
            waitForRows(posts, 10);
            StandIn.scrollToEnd(posts);
            StandIn.waitForToast("搜索暂时不可用");
            StandIn.scrollToEnd(posts);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return asked.size() == 3;
                }
            });
            assertEquals("[1, 2, 2]", asked.toString());
            waitForRows(posts, 11);
        } finally {
            // Puts back the route that refuseSecond returned, then deletes the posts the test
            // added.
            StubServer.start().route("api.example", "/search/posts", route);
            for (int i = 0; i < 11; i++) {
                StubServer.start().store.delete("posts", "tid", String.valueOf(5300 + i));
            }
        }
    }
}
