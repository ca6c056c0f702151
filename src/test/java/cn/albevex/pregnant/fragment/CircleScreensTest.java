/*
 * Drives the circle screens against the shared StubServer: joining and leaving a circle, the lists
 * of circles to join, and the same-age circle lists. The static helpers read server tables,
 * fragment arguments and adapter rows, so the tests can check what both the server and the screen
 * show. Every wait polls through StandIn.waitFor, because the answers arrive asynchronously. The
 * last test swaps in a paging route and restores the original in finally.
 */
package cn.albevex.pregnant.fragment;

import static cn.albevex.pregnant.fragment.CircleTabTest.rows;
import static cn.albevex.pregnant.StandIn.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.PostListActicity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.activity.AllAgeListActivity;
import cn.albevex.pregnant.activity.AllSameAgeListActivity;
import cn.albevex.pregnant.activity.GroupListActivity;
import cn.albevex.pregnant.activity.MoreMMqActivity;
import cn.albevex.pregnant.activity.MyGroupManageActivity;
import cn.albevex.pregnant.activity.TopicActivity;
import cn.albevex.pregnant.bean.MorequanBean;
import cn.albevex.pregnant.bean.TuijianBean;
import standin.server.ApiError;
import standin.server.Req;
import standin.server.StubServer;

/**
 * The circle screens against the stand-in server: a circle joined and left, the lists of circles
 * to join, and the same-age circles.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Scans the memberships table for a row with both this uid and this fid; comparing in this
     * order also handles rows where either value is missing.
     */
    static boolean member(String uid, String fid) throws Exception {
        for (Map<String, Object> row : StubServer.start().store.list("memberships")) {
            if (uid.equals(row.get("uid")) && fid.equals(row.get("fid"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first child TuijianGridFragment whose view exists; until the grid is built it
     * returns null, so callers poll it.
     */
    static TuijianGridFragment grid(RecommendFragment recommend) {
        for (Fragment fragment : recommend.getChildFragmentManager().getFragments()) {
            if (fragment instanceof TuijianGridFragment && fragment.getView() != null) {
                return (TuijianGridFragment) fragment;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static int cell(TuijianGridFragment grid, String title) {
        List<TuijianBean.TuijianBeanItem> cells = (List<TuijianBean.TuijianBeanItem>) grid.getArguments()
                .getSerializable("LIST");
        for (int i = 0; i < cells.size(); i++) {
            if (title.equals(cells.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    static String action(ListView list, int row) {
        // Adds the header count, as ListView positions do, and builds the row freshly to read its
        // current action label.
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(R.id.group_manage_action)).getText().toString();
    }

    @Test
    public void aRecommendedCircleIsJoinedOnItsPageAndLeftAgainInMyGroups() throws Exception {
        // Logged in as user 6602; this uid is what the membership checks below look for.
        StandIn.login("6602", "小圈妈");
        final RecommendFragment recommend = CircleTabTest.page(CircleTabTest.openCircleTab(), RecommendFragment.class);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: the grid must exist, and its list must already
                // contain the circle.
                return grid(recommend) != null && cell(grid(recommend), "孕期饮食") >= 0;
            }
        });
        TuijianGridFragment grid = grid(recommend);
        grid.onItemClick(null, null, cell(grid, "孕期饮食"), 0);
        // The grid starts TopicActivity through the recommend fragment's activity, so that is
        // where the intent is read.
        Intent toTopic = shadowOf(recommend.getActivity()).getNextStartedActivity();
        final TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, toTopic).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return topic.findViewById(R.id.topic_join).getVisibility() == View.VISIBLE;
            }
        });
        topic.findViewById(R.id.topic_join).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return topic.findViewById(R.id.topic_join).getVisibility() == View.GONE;
            }
        });
        // The join is checked on the server, through a membership row for 6602 and fid 202, not
        // only through the hidden button.
        assertTrue(member("6602", "202"));

        // The grid also has a cell titled with the join/create string; it opens
        // MyGroupManageActivity.
        grid.onItemClick(null, null, cell(grid, recommend.getString(R.string.group_manage_join_create)), 0);
        Intent toManage = shadowOf(recommend.getActivity()).getNextStartedActivity();
        MyGroupManageActivity manage = Robolectric.buildActivity(MyGroupManageActivity.class, toManage).setup().get();
        final ListView groups = (ListView) manage.findViewById(R.id.group_manage_list);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !rows(groups).isEmpty();
            }
        });
        // The circle joined above is the first row and offers "退出".
        assertEquals("孕期饮食", ((TuijianBean.TuijianBeanItem) rows(groups).get(0)).getTitle());
        assertEquals("退出", action(groups, 0));

        // Clicking the action on the freshly built row 0 leaves the circle; the label turns to
        // "加入" once the server has answered.
        groups.getAdapter().getView(groups.getHeaderViewsCount(), null, groups)
                .findViewById(R.id.group_manage_action).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "加入".equals(action(groups, 0));
            }
        });
        assertFalse(member("6602", "202"));
    }

    @Test
    public void theCirclesToJoinListTheForumsAndTheMamaCirclesOfEachCategory() throws Exception {
        GroupListActivity join = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final ForumListFragment forums = (ForumListFragment) join.getSupportFragmentManager()
                .findFragmentById(R.id.group_list_content);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forums.data != null;
            }
        });
        // The forum data has two mmq entries; the first cell of the first tag row opens
        // PostListActicity with fid 101.
        assertEquals(2, forums.data.getMmq().size());
        View forumRow = forums.tagContainer.getChildAt(0);
        ((android.view.ViewGroup) forumRow).getChildAt(0).findViewById(R.id.image).performClick();
        Intent toForum = shadowOf(join).getNextStartedActivity();
        assertEquals(PostListActicity.class.getName(), toForum.getComponent().getClassName());
        assertEquals("101", toForum.getStringExtra("fid"));

        join.findViewById(R.id.group_more_mmq).performClick();
        // The "more" screen is built from the intent the button just started.
        final MoreMMqActivity more = Robolectric.buildActivity(MoreMMqActivity.class,
                shadowOf(join).getNextStartedActivity()).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The titles are compared through toString, so both their order and their count
                // must match.
                return "[2027年5月宝宝, 孕期饮食]".equals(circles(more).toString());
            }
        });
        ((ListView) more.findViewById(R.id.more_mmq_categories)).performItemClick(null, 1, 1);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "[胎教音乐, 二胎妈妈]".equals(circles(more).toString());
            }
        });
    }

    /**
     * Returns an empty list while the content fragment is missing, so polling before it is
     * attached does not fail.
     */
    static List<String> circles(MoreMMqActivity more) {
        List<String> titles = new ArrayList<String>();
        MoreQuanListFragment list = (MoreQuanListFragment) more.getSupportFragmentManager()
                .findFragmentById(R.id.more_mmq_content);
        if (list != null) {
            for (MorequanBean.MorequanBeanItem item : list.items) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    @Test
    public void theSameAgeCirclesAreGroupedByTypeAndTheRecommendedOnesListed() throws Exception {
        AllAgeListActivity sameAge = Robolectric.buildActivity(AllAgeListActivity.class).setup().get();
        final ExpandableListAdapter groups = ((android.widget.ExpandableListView) sameAge
                .findViewById(R.id.addgroup_items)).getExpandableListAdapter();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return groups.getGroupCount() == 2;
            }
        });
        // The expandable list groups same-age circles by type: two groups, the first with two
        // children.
        assertEquals("2027年准妈", groups.getGroup(0));
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals("2025年宝宝", groups.getGroup(1));

        AllSameAgeListActivity recommended = Robolectric.buildActivity(AllSameAgeListActivity.class).setup().get();
        final TuijianFragment list = (TuijianFragment) recommended.getSupportFragmentManager()
                .findFragmentById(R.id.fl_club_home);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.items.size() == 7;
            }
        });
        assertEquals("孕期讨论", list.items.get(0).getTitle());
    }

    @Test
    public void aRecommendedCirclesPageThatFailsIsAskedForAgain() throws Exception {
        StubServer server = StubServer.start();
        // The original route is kept so that the finally block can put it back.
        StubServer.Route route = server.routeOf("api.example", "/tuijian/list");
        final List<String> asked = new ArrayList<String>();
        server.route("api.example", "/tuijian/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                // Records each requested page. The second request fails, so the sequence of pages
                // shows whether a failed page is asked for again.
                asked.add(req.param("page"));
                if (asked.size() == 2) {
                    throw new ApiError(1, "推荐圈子暂时不可用");
                }
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < 20; i++) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    // Each page gets fids 300 to 319, and titles carry the page number, for
                    // example "圈子2-0" for the first row of page 2.
                    row.put("fid", String.valueOf(300 + rows.size()));
                    row.put("title", "圈子" + req.param("page") + "-" + i);
                    rows.add(row);
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", rows);
                return answer;
            }
        });
        try {
            AllSameAgeListActivity recommended = Robolectric.buildActivity(AllSameAgeListActivity.class).setup().get();
            final TuijianFragment list = (TuijianFragment) recommended.getSupportFragmentManager()
                    .findFragmentById(R.id.fl_club_home);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.items.size() == 20;
                }
            });
            // The first scroll asks for page 2 and gets the error toast; the second scroll must
            // ask for page 2 again, not page 3.
            scrollToEnd(list.listView);
            StandIn.waitForToast("推荐圈子暂时不可用");
            scrollToEnd(list.listView);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.items.size() == 40;
                }
            });
            // [1, 2, 2] shows the page number did not advance after the failure; item 20 is the
            // first row of page 2.
            assertEquals("[1, 2, 2]", asked.toString());
            assertEquals("圈子2-0", list.items.get(20).getTitle());
        } finally {
            // Restored even if the test fails, so later tests in the class get the original route.
            server.route("api.example", "/tuijian/list", route);
        }
    }
}
