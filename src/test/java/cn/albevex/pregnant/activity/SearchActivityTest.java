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

import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.storage.ManagerFactory;

/**
 * The search screen against the stand-in server: posts by keyword (kept in the history), and users
 * by name with follow and unfollow.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static SearchActivity search(SearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.searchInput)).setText(keyword);
        screen.findViewById(R.id.topSearch).performClick();
        return screen;
    }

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
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the list's header, one post, its footer
                return posts.getAdapter().getCount() == 3 && "5002".equals(
                        ((PostsListBean.PostsListBeanItem) posts.getAdapter().getItem(1)).getTid());
            }
        });
        assertEquals("证件", ManagerFactory.getSearchHistory(screen).getKeywords()[0]);

        posts.performItemClick(null, 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5002", open.getStringExtra("tid"));
    }

    /**
     * The first user found, as her row shows her.
     */
    private static TextView followButton(ListView users) {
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
}
