/*
 * Drives HomeActivity under Robolectric with the pregnant user mode and a due date set relative to
 * today, then checks the pregnancy home pages against what StubServer serves. openHome stores the
 * mode and due date, builds the activity, finds today's page through page() and waits in
 * waitForContent until the header shows the server's weight. The other tests click views on that
 * page and read the next started activity or service from the shadows. StubServer is started once
 * for the class. standInDown swaps the JVM-wide default ProxySelector so requests fail, and the
 * @After hook puts the saved selector back so one test's offline state never reaches the next.
 */
package cn.albevex.pregnant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.VideoActivity;
import cn.albevex.pregnant.StartJobsTest;
import cn.albevex.pregnant.activity.BabyImageActivity;
import cn.albevex.pregnant.activity.DrinkWaterActivity;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.activity.NutritionRemindActivity;
import cn.albevex.pregnant.activity.PregExameActivity;
import cn.albevex.pregnant.activity.RemindSwitchsActivity;
import cn.albevex.pregnant.activity.TswkToDoActivity;
import cn.albevex.pregnant.activity.WarmReminderActivity;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.bean.MMHomeBean;
import cn.albevex.pregnant.content.BabyDataHelper;
import cn.albevex.pregnant.service.MusicService;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.CacheManager;
import cn.albevex.pregnant.utils.DateUtils2;
import standin.server.StubServer;

/**
 * The pregnancy home tab as HomeActivity opens it: a pager of days (HomeParentFragment), each day a
 * PregnancyHomeFragment2 page filled from the stand-in server. The due date is 180 days away, so
 * today is day 100 of the pregnancy (the server's day 101).
 */
@RunWith(RobolectricTestRunner.class)
public class PregnancyHomeTest {

    /**
     * Captured when the class loads, before any test swaps the default, so standInUp can restore
     * the real selector; setDefault is JVM-wide, so every connection that consults the default
     * selector follows whatever is set.
     */
    private static final ProxySelector NETWORK = ProxySelector.getDefault();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openHome or by the empty-view test; pager, page and open read it, so they may only be
     * called after one of those has built the activity.
     */
    private HomeActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Runs even when a test fails part way, so a test that went offline never leaves later tests
     * offline.
     */
    @After
    public void reconnect() {
        standInUp();
    }

    @Test
    public void todaysPageShowsTheDayAndSwipingShowsTheOthersEvenFromTheCacheWhenOffline() throws Exception {
        final PregnancyHomeFragment2 today = openHome(180);
        assertEquals(100, pager().getCurrentItem());
        // 14 weeks 2 days is 14 × 7 + 2 = 100, the pager index, while the description below
        // carries the server's number 101.
        assertTrue(text(today.headerView, R.id.text_date).startsWith("孕14周2天("));
        assertEquals("180天", text(today.headerView, R.id.text_daysleft));
        assertEquals("孕期第101天：宝宝在慢慢长大。", text(today.headerView, R.id.text_desc));
        // row() builds each row fresh through the adapter, so 0, 5 and 6 are adapter positions,
        // not child indexes of the visible list.
        assertEquals("准妈妈运动指南", text(row(today, 0), R.id.title));
        assertEquals("第101天的妈妈们在聊什么", text(row(today, 6), R.id.text_topic));
        assertNotNull(row(today, 5).findViewById(R.id.viewflow));
        // the bottom ad comes in its own answer
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(today, 12).findViewById(R.id.image_ad_image) != null;
            }
        });
        // the next two days were fetched and kept
        waitFor(cached(102));
        waitFor(cached(103));

        // ViewPager's default offscreen limit of one keeps page 99 next to page 100; its header
        // says 100, again one more than its index.
        assertEquals("孕期第100天：宝宝在慢慢长大。", text(page(99).headerView, R.id.text_desc));

        // Requests fail from here on, so the text on page 102 can only come from the cache entry
        // for server day 103 awaited above.
        standInDown();
        pager().setCurrentItem(101);
        pager().setCurrentItem(102);
        assertEquals("孕期第103天：宝宝在慢慢长大。", text(page(102).headerView, R.id.text_desc));
    }

    @Test
    public void reminderRowsOpenTheirScreensWithTheStoredState() throws Exception {
        // The check-in and the three drink records are stored before openHome so the reminder rows
        // are built from them; the exam count of 1 and the drink count of 3 below are checked
        // against this state.
        DeviceManager.getCheckinStore(app).setCompletedText(0, "2027-01-05");
        BabyDataHelper.getDrinkRecord().record(true, new int[]{0, 1, 2});
        PregnancyHomeFragment2 today = openHome(180);
        // Each open() clicks one child and takes the next started intent, so the rows are tapped
        // one at a time for each intent to belong to its click.
        ViewGroup rows = (ViewGroup) row(today, 4).findViewById(R.id.placement_container);

        Intent exam = open(rows, 0);
        assertEquals(PregExameActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(1, exam.getIntExtra("EXAME_TIMES", -1));
        Intent mustKnow = open(rows, 1);
        assertEquals(TswkToDoActivity.class.getName(), mustKnow.getComponent().getClassName());
        // Week 14 is the whole weeks in day 100: 100 / 7 = 14 with 2 left, the same figure the
        // header shows.
        assertEquals(14, mustKnow.getIntExtra(TswkToDoActivity.PREGNANCY_WEEK_KEY, -1));
        Intent tips = open(rows, 2);
        assertEquals(WarmReminderActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(100, tips.getIntExtra(WarmReminderActivity.EXTRA_PREGNANCY_DAYS, -1));
        Intent nutrition = open(rows, 3);
        assertEquals(NutritionRemindActivity.class.getName(), nutrition.getComponent().getClassName());
        assertEquals(100, nutrition.getIntExtra("pregnancy_day", -1));
        Intent water = open(rows, 4);
        assertEquals(DrinkWaterActivity.class.getName(), water.getComponent().getClassName());
        assertEquals(3, water.getIntExtra("DRINK_TIMES", -1));
        // Child 2 is the tips row; like the server's other texts it counts the day as 101.
        assertEquals("第101天：今天多喝水", text(rows.getChildAt(2), R.id.text_content));
    }

    @Test
    public void theReminderCardsMoreAndSettingsOpenTheReminderSwitches() throws Exception {
        View card = row(openHome(180), 4);
        // Each click's intent is taken off the queue before the next click, so the two checks
        // never read the same intent.
        card.findViewById(R.id.btn_more_remind).performClick();
        assertEquals(RemindSwitchsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.btn_remind_setting).performClick();
        assertEquals(RemindSwitchsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTodayKnowledgeRowOpensItsArticle() throws Exception {
        // The mm_id extra is handed on unchanged to a WebActivity built from this intent, which is
        // then polled until the HTML it loaded holds the expected phrase.
        Intent article = open((ViewGroup) row(openHome(180), 0).findViewById(R.id.layout_entrances), 1);
        assertEquals("202", article.getStringExtra("mm_id"));
        final ShadowWebView web = shadowOf((WebView) Robolectric.buildActivity(WebActivity.class, article).setup().get()
                .findViewById(R.id.web_content));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The null check comes first because getLastLoadDataWithBaseURL gives null until
                // the page has loaded any data.
                return web.getLastLoadDataWithBaseURL() != null && web.getLastLoadDataWithBaseURL().data.contains("数胎动");
            }
        });
    }

    @Test
    public void theBabyImagePopsAHotspotsTextAndPlaysTheVideo() throws Exception {
        PregnancyHomeFragment2 today = openHome(180);
        today.headerView.findViewById(R.id.image_baby).performClick();
        // Robolectric only records started activities, so BabyImageActivity is built from the
        // recorded intent by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BabyImageActivity.class.getName(), intent.getComponent().getClassName());
        BabyImageActivity babyImage = Robolectric.buildActivity(BabyImageActivity.class, intent).setup().get();
        final ViewGroup image = (ViewGroup) babyImage.findViewById(R.id.image_container);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the picture and its two hotspots
                return image.getChildCount() == 3;
            }
        });

        // findViewById(0) picks the first hotspot, which relies on the hotspots getting ids from
        // 0; the popup is read from the application shadow, which records the latest shown
        // PopupWindow.
        image.findViewById(0).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("这是宝宝的小手", text(popup.getContentView(), R.id.text));

        babyImage.findViewById(R.id.share).performClick();
        Intent video = shadowOf(babyImage).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://app.example/video/baby.mp4", video.getStringExtra("url"));
        assertEquals("第101天的宝宝", video.getStringExtra("title"));
    }

    @Test
    public void theMusicStartsAfterTheMobileDataWarningAndStopsOnTheNextTap() throws Exception {
        PregnancyHomeFragment2 today = openHome(180);
        ImageView music = (ImageView) row(today, 2).findViewById(R.id.image_music_button);
        music.performClick();
        // The first tap only shows the mobile data warning; the service is started once its
        // confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_confirm).performClick();

        Intent start = shadowOf(app).getNextStartedService();
        // Service starts queued before MusicService's are skipped; if it never started,
        // getNextStartedService gives null and the loop fails with a NullPointerException.
        while (!MusicService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(MusicService.class.getName(), start.getComponent().getClassName());
        assertEquals(100, start.getIntExtra(MusicService.EXTRA_PREGNANCY_DAYS, -1));
        assertEquals(R.drawable.ic_music_on, shadowOf(music.getBackground()).getCreatedFromResId());
        // The media info must be registered for the exact URL the service will ask for, the
        // tts_music_url format filled with server day 101, before the service starts; 60000 is the
        // duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(String.format(app.getString(R.string.tts_music_url), 101)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Robolectric does not run started services, so the service is created and started from
        // the captured intent by hand and sees the same extras.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1);
        assertTrue(MusicService.isPlaying());

        // The second tap on the same button stops the service and swaps the icon back.
        music.performClick();
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_music_off, shadowOf(music.getBackground()).getCreatedFromResId());
        assertEquals("缓冲已停止", ShadowToast.getTextOfLatestToast());
        service.destroy();
    }

    @Test
    public void withNoAnswerAndNothingCachedTheEmptyViewRetriesOnTap() throws Exception {
        // Going offline before the activity is built leaves the first load with no answer to show
        // for day 100.
        standInDown();
        UserManager.getInstance(app).setUserMode(UserManager.MODE_PREGNANT);
        UserManager.getInstance(app).setDueDate(DateUtils2.addDays(DateUtils2.getToday(), 180));
        // The mode and due date are set as openHome does, but without its wait for content, which
        // could never finish while offline.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final View empty = page(100).getView().findViewById(R.id.layout_empty);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        // The retry text is the first child of the empty layout.
        assertEquals(app.getString(R.string.loading_retry), ((TextView) ((ViewGroup) empty).getChildAt(0)).getText().toString());

        // Restored before the tap so the retried request reaches StubServer and waitForContent can
        // see the weight.
        standInUp();
        empty.performClick();
        waitForContent(page(100));
        assertEquals(View.VISIBLE, page(100).listView.getVisibility());
    }

    @Test
    public void theDayComesFromTheDueDateAndStaysWithinThePregnancy() throws Exception {
        // ten days past the due date: the last day of the pregnancy
        PregnancyHomeFragment2 last = openHome(-10);
        // A due date 10 days past is held to the last page, 279: 39 × 7 + 6 = 279, the same figure
        // the header shows.
        assertEquals(279, pager().getCurrentItem());
        // Day 280 is the due date, so day 279 falls one day earlier: today minus 10, minus 1,
        // gives minus 11.
        assertTrue(text(last.headerView, R.id.text_date).startsWith("孕39周6天(" + DateUtils2.addDays(DateUtils2.getToday(), -11)));
        // The days left are counted from the page's day, not from today, which is already past the
        // due date.
        assertEquals("1天", text(last.headerView, R.id.text_daysleft));
    }

    /**
     * A mom-to-be whose due date is that many days away opens the app on its home tab; today's page
     * once its data has come.
     */
    private PregnancyHomeFragment2 openHome(int daysToDueDate) throws Exception {
        // Both values must be stored before the activity is built, since it reads them as it
        // creates its pages.
        UserManager.getInstance(app).setUserMode(UserManager.MODE_PREGNANT);
        UserManager.getInstance(app).setDueDate(DateUtils2.addDays(DateUtils2.getToday(), daysToDueDate));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The pager's current item after setup is today's index, so the lookup uses it rather than
        // a fixed 100.
        PregnancyHomeFragment2 today = page(pager().getCurrentItem());
        waitForContent(today);
        return today;
    }

    private ViewPager pager() {
        return (ViewPager) home.findViewById(R.id.pager);
    }

    /**
     * The page of that pregnancy day, made by the pager.
     */
    private PregnancyHomeFragment2 page(int day) {
        // Idling the main looper first runs pending fragment transactions and posted work, so the
        // pager's child fragments exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment parent = home.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : parent.getChildFragmentManager().getFragments()) {
            // Null entries are skipped because the FragmentManager's list can hold nulls; every
            // other child is cast to PregnancyHomeFragment2.
            if (page != null && ((PregnancyHomeFragment2) page).pregnancyDays == day) {
                return (PregnancyHomeFragment2) page;
            }
        }
        throw new AssertionError("no page for day " + day);
    }

    private static void waitForContent(final PregnancyHomeFragment2 page) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The weight is taken as the sign that the server's data has been bound to the
                // header; it is the same for every day these tests open.
                return "320克".equals(text(page.headerView, R.id.text_weight));
            }
        });
    }

    private static View row(PregnancyHomeFragment2 page, int position) {
        // A null convertView makes the adapter inflate a new row on each call, so each call
        // reflects the latest data but gives a row that is not in the list.
        return page.adapter.getView(position, null, page.listView);
    }

    private Intent open(ViewGroup rows, int index) {
        rows.getChildAt(index).performClick();
        // Takes one intent off the activity's started queue; an earlier unread intent would be
        // returned instead of the one from this click.
        return shadowOf(home).getNextStartedActivity();
    }

    private Callable<Boolean> cached(final int serverDay) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Keys are the prefix plus the server's day number, so cached(102) checks the page
                // at pager index 101.
                return CacheManager.getInstance(app).get("pregnant_home_cache" + serverDay, MMHomeBean.class) != null;
            }
        };
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        StartJobsTest.waitFor(done);
    }

    /**
     * The stand-in can't be reached: every request goes to a closed port.
     */
    private static void standInDown() {
        // Every request is sent through an HTTP proxy on the local port 9, so connections fail
        // instead of reaching StubServer.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private static void standInUp() {
        ProxySelector.setDefault(NETWORK);
    }
}
