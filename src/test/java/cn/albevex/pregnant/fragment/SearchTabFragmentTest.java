/*
 * Puts SearchTabFragment into a bare BaseActivity via channelTab and drives its search box against
 * StubServer, reading the outcome from the next started activity or from the latest toast. Food
 * searches go through search(). The goods and must-buy tests first wait in startConfigSaved until
 * the config fetched at app start is stored, since the second tab's label and mode follow that
 * config. StubServer is started once for the class, and each test builds its own activity.
 */
package cn.albevex.pregnant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.ChannelTests;
import cn.albevex.pregnant.NoteatListActivity;
import cn.albevex.pregnant.NoteatListDeatailActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.WebViewActivity;
import cn.albevex.pregnant.storage.AppConfig;
import cn.albevex.pregnant.storage.UserManager;
import standin.server.StubServer;

/**
 * The channel tab's search against the stand-in server: one food found opens it, several open
 * their list, none says so; a goods search finds its page; the start's config turns the second tab
 * into must-buy.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTabFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void oneFoodFoundOpensItsDetail() throws Exception {
        // The server finds exactly one food for this keyword, so the detail screen opens at once
        // with that food's id.
        search("荔枝");
        Intent next = ChannelTests.nextStarted();
        assertEquals(NoteatListDeatailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
    }

    @Test
    public void severalFoodsFoundOpenTheirList() throws Exception {
        // A keyword matching several foods opens the list, which gets the keyword rather than an
        // id.
        search("果");
        Intent next = ChannelTests.nextStarted();
        assertEquals(NoteatListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("果", next.getStringExtra("keyword"));
    }

    @Test
    public void oneGoodsFoundOpensItsPage() throws Exception {
        startConfigSaved();
        // Must-buy mode is turned off so the second tab keeps its goods search, labelled 逛吧,
        // rather than the must-buy topics the saved config turns on.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setMustBuyMode(false);
        BaseActivity activity = channelTab();
        ((RadioButton) activity.findViewById(R.id.btn_illustration)).setChecked(true);
        assertEquals("逛吧", ((RadioButton) activity.findViewById(R.id.btn_illustration)).getText().toString());
        // isShown checks that the whole parent chain is visible, so the search box must still be
        // usable after switching tabs.
        assertTrue(activity.findViewById(R.id.search_input).isShown());
        ((EditText) activity.findViewById(R.id.search_input)).setText("吸奶器");
        activity.findViewById(R.id.text_search).performClick();

        Intent next = ChannelTests.nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/goods/303.html", next.getStringExtra("url"));
    }

    @Test
    public void theConfigTurnsTheSecondTabIntoMustBuyWithItsTopics() throws Exception {
        startConfigSaved();
        final BaseActivity activity = channelTab();
        RadioButton second = (RadioButton) activity.findViewById(R.id.btn_illustration);
        // With must-buy mode left as it is, the saved config alone labels the tab 买吧.
        assertEquals("买吧", second.getText().toString());
        second.setChecked(true);
        // The topic list only fills after the tab is checked and its data arrives, so both the
        // list's presence and a non-empty adapter are polled.
        ChannelTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView topics = (ListView) activity.findViewById(R.id.topic_list);
                return topics != null && topics.getAdapter().getCount() > 0;
            }
        });
    }

    @Test
    public void noFoodFoundSaysSo() throws Exception {
        search("榴莲");
        // Read from resources so the check follows the app's own string.
        final String noResult = RuntimeEnvironment.getApplication().getString(R.string.error_search_empty_result);
        ChannelTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noResult.equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // peek leaves the queue as it is; no activity may have been started for a search with no
        // result.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /**
     * The channel tab as HomeActivity shows it, with the keyword typed into the food search and
     * "搜索" tapped.
     */
    private static void search(String keyword) {
        BaseActivity activity = channelTab();
        ((EditText) activity.findViewById(R.id.search_input)).setText(keyword);
        activity.findViewById(R.id.text_search).performClick();
    }

    /**
     * Waits for the config the app fetched at its start to be saved.
     */
    private static void startConfigSaved() throws Exception {
        final AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        ChannelTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A non-null splash URL is taken as the sign that the config was stored.
                return config.getSplashUrl() != null;
            }
        });
    }

    private static BaseActivity channelTab() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be looked up as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SearchTabFragment.newInstance()).commitNow();
        return activity;
    }
}
