/*
 * Exercises the me tab of HomeActivity and the screens reached from it against StubServer. It
 * covers the logged-in profile and its rows, the logged-out login prompt, logging out through
 * Setting, the find tab's credit page login, and following back from a fans list. openMeTab
 * prepares a pregnant user, builds the activity and switches to the me tab. It returns the
 * controller so that a test can pause and resume the same activity. Tests wait with
 * StandIn.waitFor for server answers before asserting on views, and text gives null for views
 * missing from the layout.
 */
package cn.albevex.pregnant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.MyFansFollowsComm;
import cn.albevex.pregnant.MyPublishActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.Setting;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.activity.CollectionActivity;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.activity.MyStateActivity;
import cn.albevex.pregnant.manager.TipManager;
import cn.albevex.pregnant.storage.UserManager;
import standin.server.StubServer;

/**
 * The me tab of the home screen: profile and rows when logged in, login when not, and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Runs before any test in the class, so the later StubServer.start().store calls reach a
     * running server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Returning null for a missing id lets the polling callables run safely before the profile
     * views exist.
     */
    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Returning the controller rather than the activity is what lets the logout test pause and
     * resume one HomeActivity around Setting.
     */
    private static ActivityController<HomeActivity> openMeTab() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserMode(UserManager.MODE_PREGNANT);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setDueDate("2026-12-01");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void theFindTabsCreditPageShowsThePointsOnceLoggedInThere() throws Exception {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserMode(UserManager.MODE_PREGNANT);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setDueDate("2026-12-01");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop keeps the last DisCoverWebViewFragment found, and find stays null if the tab
        // added none.
        DisCoverWebViewFragment find = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            find = fragment instanceof DisCoverWebViewFragment ? (DisCoverWebViewFragment) fragment : find;
        }
        WebView web = find.mWebView;
        // The URL goes straight to the WebViewClient. While logged out, a pt_login=yes link must
        // start LoginActivity instead of loading.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/credit.html?pt_login=yes");
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        StandIn.login("8009", "小青");
        // Once logged in, the result for request code 136 must make the fragment load the credit
        // URL without its pt_login query. The page served there names user8009 with a count of
        // points.
        find.onActivityResult(136, Activity.RESULT_OK, null);
        assertEquals("http://app.example/credit.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(StandIn.page(shadowOf(web).getLastLoadedUrl()).matches("(?s).*user8009，你现在有 \\d+ 积分.*"));
    }

    @Test
    public void theProfileShowsWithTheDaysCreditAndEachRowOpensItsScreen() throws Exception {
        StandIn.login("8001", "小芳");
        final HomeActivity home = openMeTab().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Credit 5 and a visible flag together mean the profile request has answered.
                return "5".equals(text(home, R.id.tv_creditnum))
                        && home.findViewById(R.id.iv_flag).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("user8001", text(home, R.id.tv_nick));
        // No name was kept before this first load, so the name shows only now.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_nick).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());

        ListView menu = (ListView) home.findViewById(R.id.listview);
        Class<?>[] screens = {MyStateActivity.class, MyPublishActivity.class, CollectionActivity.class,
                MyFansFollowsComm.class};
        // Menu rows 0 and 1 share list item headerCount + 0, and rows 2 and 3 share headerCount +
        // 1. Inside each item, the clickable view's id is the row index itself, 0 to 3.
        for (int row = 0; row < screens.length; row++) {
            // Each list row after the profile header holds two menu items.
            View group = menu.getAdapter().getView(menu.getHeaderViewsCount() + row / 2, null, menu);
            group.findViewById(row).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[row].getName(), started.getComponent().getClassName());
        }
        home.findViewById(R.id.iv_setting).performClick();
        assertEquals(Setting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutTheTabOffersLogin() throws Exception {
        final HomeActivity home = openMeTab().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.login).getVisibility() == View.VISIBLE;
            }
        });
        // Logged out, tv_nick is not in the layout at all, so findViewById returns null rather
        // than a hidden view.
        assertNull(home.findViewById(R.id.tv_nick));
        home.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void loggingOutClearsTheAccountAndTheTabShowsLogin() throws Exception {
        StandIn.login("8002", "小月");
        final ActivityController<HomeActivity> controller = openMeTab();
        final HomeActivity home = controller.get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "user8002".equals(text(home, R.id.tv_nick));
            }
        });
        // A non-zero message count lets the logout be seen resetting it to 0.
        TipManager.getInstance(home).setMessageCount(3);

        // Home is paused as if Setting covered it. Logging out there must finish Setting, clear
        // the login and zero the count, and resuming home must then show the login row without the
        // name.
        controller.pause();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.logout_view).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(UserManager.getInstance(home).isLogin());
        assertEquals(0, TipManager.getInstance(home).getMessageCount());

        controller.resume();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.login).getVisibility() == View.VISIBLE;
            }
        });
        assertNull(home.findViewById(R.id.tv_nick));
    }

    @Test
    public void fansListFollowsBackAndTheStateShows() throws Exception {
        // 8003 logs in last, and the fans list below is opened for uid 8003 as the user's own.
        StandIn.login("8004", "小云");
        StandIn.login("8003", "小雨");
        // The inserted row has 8004 following 8003, which makes user8004 the fan that the list
        // must show.
        Map<String, Object> follow = new HashMap<String, Object>();
        follow.put("uid", "8004");
        follow.put("tuid", "8003");
        StubServer.start().store.insert("follows", follow);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFansFollowsComm.class)
                .putExtra("isFans", true).putExtra("isMe", true).putExtra("uid", "8003");
        final MyFansFollowsComm fans = Robolectric.buildActivity(MyFansFollowsComm.class, intent).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "user8004".equals(text(fans, R.id.username));
            }
        });
        // Tapping the status follows back. The background's source drawable switches to
        // ic_attention_mutual once the server answers.
        fans.findViewById(R.id.tv_status).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View status = fans.findViewById(R.id.tv_status);
                return shadowOf(status.getBackground()).getCreatedFromResId() == R.drawable.ic_attention_mutual;
            }
        });
    }
}
