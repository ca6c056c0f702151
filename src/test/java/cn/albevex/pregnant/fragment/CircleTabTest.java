/*
 * Drives HomeActivity's circle tab under Robolectric against StubServer, which starts once for the
 * class and whose store and routes the tests read and change directly. openCircleTab prepares a
 * pregnant user and returns the DiscussFragment in the container. page picks a child page from it
 * by class, and rows, tids and person read list rows that come after any header and before any
 * footer. Tests poll with StandIn.waitFor until asynchronous loads land, then act through clicks
 * and assert on rows, started intents or stored rows. Any test that refuses a route or seeds posts
 * undoes this in a finally block, so the other tests keep their expected data.
 */
package cn.albevex.pregnant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.activity.PostDetailActivity;
import cn.albevex.pregnant.bean.GroupRecommendBean;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.storage.UserManager;
import standin.server.StubServer;

/**
 * HomeActivity's circle tab against the stand-in server: the age circle's posts with their filter,
 * and the recommended circles and people with following.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTabTest {

    /**
     * Runs before any test in the class, so the StubServer.start() calls further down reach a
     * server whose store and routes are already in place.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * A mum due in May 2027 (the seeded forum 101) opens the circle tab, the way the app's links
     * open it ("xsx"), so the home tab is not loaded first.
     */
    public static DiscussFragment openCircleTab() {
        // The mode and due date go into the app-wide UserManager before the activity is built, so
        // they are set when setup() runs its lifecycle.
        UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
        user.setUserMode(UserManager.MODE_PREGNANT);
        user.setDueDate("2027-05-20");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("xsx", true);
        // setup() runs create, start, post-create, resume and visible. Idling the main looper then
        // runs posted work, such as pending fragment transactions, so the container holds the
        // circle fragment before it is looked up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws ClassCastException if the container holds some other fragment.
        return (DiscussFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Only fragments currently added to the circle's child manager are scanned, and the first one
     * of the class wins. When none matches, the test fails with an AssertionError naming the
     * class, so callers never get null.
     */
    public static <T extends Fragment> T page(DiscussFragment circle, Class<T> type) {
        for (Fragment fragment : circle.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * The rows of a list, without its header and footer rows.
     */
    public static List<Object> rows(android.widget.ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<Object> rows = new ArrayList<Object>();
        // Adapter positions run through headers, then data, then footers. With one header, three
        // data rows and one footer, getCount() is 5 and the loop takes positions 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    /**
     * The tids come back in list order. The cast means every data row of the posts list must be a
     * PostsListBeanItem.
     */
    static List<String> tids(PostsListFragment posts) {
        List<String> tids = new ArrayList<String>();
        for (Object row : rows(posts.listView)) {
            tids.add(((PostsListBean.PostsListBeanItem) row).getTid());
        }
        return tids;
    }

    @Test
    public void theAgeCirclesPostsShowTheFilterNarrowsThemAndAPostOpens() throws Exception {
        DiscussFragment circle = openCircleTab();
        final PostsListFragment posts = page(circle, PostsListFragment.class);
        // Both seeded posts must be in the first load before the filter is touched, or the
        // narrowing below would prove nothing.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tids(posts).contains("5001") && tids(posts).contains("5002");
            }
        });

        // The dropdown shows a popup, and the shadow application keeps the latest popup window,
        // which here is the filter just opened.
        circle.getView().findViewById(R.id.ib_dropdown).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.essence).performClick();
        // Picking essence reloads the list. Waiting until 5001 is gone means the filtered answer
        // has replaced the first page, after which 5002 must be the only row and the popup must be
        // closed.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !tids(posts).contains("5001");
            }
        });
        assertEquals("[5002]", tids(posts).toString());
        assertFalse(filter.isShowing());

        // Position getHeaderViewsCount() is the first data row, here post 5002, so the detail
        // intent must carry that tid and forum 101.
        posts.listView.performItemClick(null, posts.listView.getHeaderViewsCount(), 0);
        Intent open = shadowOf(circle.getActivity()).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5002", open.getStringExtra("tid"));
        assertEquals("101", open.getStringExtra("fid"));
    }

    /**
     * Returns null when the uid is absent, and the polling callables below treat that as not
     * loaded yet.
     */
    static GroupRecommendBean.Item person(RecommendFragment recommend, String uid) {
        for (Object row : rows(recommend.listView)) {
            if (uid.equals(((GroupRecommendBean.Item) row).getUid())) {
                return (GroupRecommendBean.Item) row;
            }
        }
        return null;
    }

    /**
     * The index counts data rows only. The row view is built fresh from friendAdapter instead of
     * being taken from the list, so the click reaches whatever listener that adapter's getView
     * puts on tv_follow_flag.
     */
    private static void tapFollow(RecommendFragment recommend, String uid) {
        int position = rows(recommend.listView).indexOf(person(recommend, uid));
        View row = recommend.friendAdapter.getView(position, null, recommend.listView);
        row.findViewById(R.id.tv_follow_flag).performClick();
    }

    @Test
    public void aRecommendedPersonIsFollowedAndUnfollowedAndTheGridEndsWithJoinCreate() throws Exception {
        // Logged in as 6601, the follow tap goes to the server, whereas
        // followingAsksALoggedOutUserToLogInFirst expects a login screen.
        StandIn.login("6601", "圈圈妈");
        final RecommendFragment recommend = page(openCircleTab(), RecommendFragment.class);
        // Waits for 2001 to be listed and enabled and for the circle pager to have items, because
        // lastGridTitle reads the pager's last page.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return person(recommend, "2001") != null && person(recommend, "2001").isEnable()
                        && recommend.pagerAdapter.getItemTotal() > 0;
            }
        });
        assertEquals(recommend.getString(R.string.group_manage_join_create), lastGridTitle(recommend));

        // The first tap moves attention from -1 to 0. Also waiting until isUpdating is false means
        // the request has finished before the follows table is checked.
        tapFollow(recommend, "2001");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(person(recommend, "2001").getAttention()) && !person(recommend, "2001").isUpdating();
            }
        });
        assertTrue(follows("6601", "2001"));

        // A second tap on the same person undoes the follow, so attention returns to -1 and the
        // stored row is gone.
        tapFollow(recommend, "2001");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "-1".equals(person(recommend, "2001").getAttention()) && !person(recommend, "2001").isUpdating();
            }
        });
        assertFalse(follows("6601", "2001"));
    }

    /**
     * Scans every follows row in the server store for one linking uid to tuid. An empty table
     * gives false, and duplicate rows still give true.
     */
    static boolean follows(String uid, String tuid) throws Exception {
        for (java.util.Map<String, Object> row : StubServer.start().store.list("follows")) {
            if (uid.equals(row.get("uid")) && tuid.equals(row.get("tuid"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the pager's last page, reads the list it was given under the LIST argument, and
     * returns its last item's title. An empty list throws IndexOutOfBoundsException rather than
     * returning null.
     */
    private static String lastGridTitle(RecommendFragment recommend) {
        TuijianGridFragment last = (TuijianGridFragment) recommend.pagerAdapter.getItem(recommend.pagerAdapter.getCount() - 1);
        ArrayList<?> items = (ArrayList<?>) last.getArguments().getSerializable("LIST");
        return ((cn.albevex.pregnant.bean.TuijianBean.TuijianBeanItem) items.get(items.size() - 1)).getTitle();
    }

    @Test
    public void followingAsksALoggedOutUserToLogInFirst() throws Exception {
        // No login happens here, so tapping follow must start LoginActivity and leave 2002's
        // attention at -1.
        final RecommendFragment recommend = page(openCircleTab(), RecommendFragment.class);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return person(recommend, "2002") != null && person(recommend, "2002").isEnable();
            }
        });

        tapFollow(recommend, "2002");
        Intent next = shadowOf(recommend.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("-1", person(recommend, "2002").getAttention());
    }

    /**
     * Whether a pull-to-refresh list shows its refreshing header.
     */
    static boolean refreshing(android.widget.ListView list) {
        // Only adapter position 0 is built, so this relies on the refresh header being the list's
        // first row. findViewsWithText matches case-insensitively on contained text.
        ArrayList<View> found = new ArrayList<View>();
        list.getAdapter().getView(0, null, list).findViewsWithText(found,
                list.getContext().getString(R.string.refresh_refreshing), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Opens the recommended circles while the stand-in server answers the path with an error.
     */
    private static void openRecommendRefusing(String path, String message) throws Exception {
        // StandIn.refuse makes the path answer with the message and returns the route it replaced.
        // The finally block puts that route back under api.example even when an assertion fails.
        StubServer.Route route = StandIn.refuse(path, message);
        try {
            final RecommendFragment recommend = page(openCircleTab(), RecommendFragment.class);
            // The refused request must show its message as a toast, and the circle pager must
            // still fill from its own request. Only then is the list checked for being left in its
            // refreshing state.
            StandIn.waitForToast(message);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return recommend.pagerAdapter.getItemTotal() > 0;
                }
            });
            assertFalse(path, refreshing(recommend.listView));
        } finally {
            StubServer.start().route("api.example", path, route);
        }
    }

    @Test
    public void theRecommendedCirclesStopRefreshingWhenThePeopleAreRefused() throws Exception {
        openRecommendRefusing("/group/recommend", "推荐的人暂时不可用");
    }

    @Test
    public void theRecommendedCirclesStopRefreshingWhenTheFollowStateIsRefused() throws Exception {
        openRecommendRefusing("/friendship", "关注状态暂时不可用");
    }

    @Test
    public void theAgeCirclesLoadedPagesStayAfterSwitchingTabs() throws Exception {
        // Eleven extra posts, 5100 to 5110, make the first load stop at ten rows and leave a
        // further page for the scroll to fetch.
        for (int i = 0; i < 11; i++) {
            StandIn.post("tlq", String.valueOf(5100 + i), "2002", "第" + i + "个新话题", 0);
        }
        try {
            DiscussFragment circle = openCircleTab();
            final PostsListFragment posts = page(circle, PostsListFragment.class);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return tids(posts).size() == 10;
                }
            });
            StandIn.scrollToEnd(posts.listView);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return tids(posts).size() > 10;
                }
            });
            // The two-page rows are kept while the test switches to the me tab and back, and the
            // same tids must then be there in the same order, not just a fresh first page.
            List<String> loaded = tids(posts);

            circle.getActivity().findViewById(R.id.tab_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            circle.getActivity().findViewById(R.id.tab_quan).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(loaded, tids(posts));
        } finally {
            // The seeded posts are removed even if the test fails, so other tests' lists are not
            // changed by them.
            for (int i = 0; i < 11; i++) {
                StubServer.start().store.delete("posts", "tid", String.valueOf(5100 + i));
            }
        }
    }

    @Test
    public void aPostsPageThatFailsIsAskedForAgain() throws Exception {
        for (int i = 0; i < 11; i++) {
            StandIn.post("tlq", String.valueOf(5200 + i), "2002", "第" + i + "个老话题", 0);
        }
        final List<String> asked = new ArrayList<String>();
        // refuseSecond refuses only the second /posts/list request and records in asked a value
        // for each request it sees. The route it returns is restored in finally.
        StubServer.Route route = StandIn.refuseSecond("/posts/list", "帖子暂时不可用", asked);
        try {
            final PostsListFragment posts = page(openCircleTab(), PostsListFragment.class);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return tids(posts).size() == 10;
                }
            });
            // The first scroll asks for page 2 and is refused with a toast. The second scroll must
            // ask for page 2 again, not page 3, which gives the recorded [1, 2, 2]; that retry
            // then adds rows past ten.
            StandIn.scrollToEnd(posts.listView);
            StandIn.waitForToast("帖子暂时不可用");
            StandIn.scrollToEnd(posts.listView);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return asked.size() == 3;
                }
            });
            assertEquals("[1, 2, 2]", asked.toString());
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return tids(posts).size() > 10;
                }
            });
        } finally {
            StubServer.start().route("api.example", "/posts/list", route);
            for (int i = 0; i < 11; i++) {
                StubServer.start().store.delete("posts", "tid", String.valueOf(5200 + i));
            }
        }
    }
}
