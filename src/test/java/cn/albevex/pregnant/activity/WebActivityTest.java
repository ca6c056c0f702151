/*
 * Tests two ways pages get opened. AdLauncher sends custom-scheme links to HomeActivity and http
 * links to WebActivity, and it ignores an empty link. WebActivity loads a knowledge article from
 * the StubServer into its WebView and shares it. The remaining tests cover WebActivity's key
 * handling and its offline list mode. Each test polls or idles the main looper itself, because
 * server answers are delivered there.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.analytics.AdLauncher;
import standin.server.StubServer;

/**
 * Links opened by AdLauncher, and a knowledge article that WebActivity loads from the stand-in
 * server and shares.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void adLauncherOpensAppLinksInTheirScreenAndPagesInWebActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new AdLauncher(activity).open("pregnant://open?type=101&week=12", "ad", false);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, screen.getAction());
        assertEquals("12", screen.getData().getQueryParameter("week"));

        // The title query parameter is encoded with Uri.encode, yet it comes back as a decoded
        // title extra; the url extra keeps the page address.
        new AdLauncher(activity).open("http://app.example/verify.html?title=" + Uri.encode("认证中心"), "thread", true);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("认证中心", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").startsWith("http://app.example/verify.html"));

        // A link with nothing to open does nothing.
        new AdLauncher(activity).open("", "ad", false);
        // getNextStartedActivity takes intents off the queue, so null here proves the empty link
        // started nothing new.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void knowledgeArticleIsLoadedFromTheServerAndShared() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        // The class flag, mode 2, mm_days and mm_id together select the article path; mm_id 101 is
        // the id that later appears in the share link.
        intent.putExtra("class", true);
        intent.putExtra("mode", 2);
        intent.putExtra("mm_days", "3");
        intent.putExtra("mm_id", "101");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_content));

        // The deadline is 10 s. Each pass sleeps 50 ms and idles the main looper, so the server's
        // answer can be delivered and passed to loadDataWithBaseURL.
        long end = System.currentTimeMillis() + 10000;
        while (web.getLastLoadDataWithBaseURL() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the stand-in server in time");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("孕早期的营养"));

        // Shared to WeChat: the article's link goes out, then the page hears shareCallBack().
        activity.findViewById(R.id.action_share).performClick();
        // shareTo returns the outgoing share intent, which is checked for its target package and
        // for text that ends with the article link built from mm_id 101.
        Intent share = StandIn.shareTo(activity, 0);
        assertEquals("com.tencent.mm", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example/knowledge.html?id=101"));
        // The last URL loaded into the WebView is the shareCallBack() JavaScript call, so it must
        // come after the article data.
        assertEquals("javascript:shareCallBack()", web.getLastLoadedUrl());
    }

    @Test
    public void aVolumeKeyKeepsThePageAndBackGoesBackOneStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "http://app.example/verify.html");
        intent.putExtra("title", "认证中心");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Calling onKeyDown directly checks that a volume key is not taken as a reason to close
        // the page.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(page.isFinishing());

        // Two steps to go back through before the page closes.
        FragmentManager steps = page.getSupportFragmentManager();
        steps.beginTransaction().add(new Fragment(), "one").addToBackStack(null).commit();
        steps.beginTransaction().add(new Fragment(), "two").addToBackStack(null).commit();
        // executePendingTransactions applies both commits now, so the back stack holds 2 entries
        // before the back key is sent.
        steps.executePendingTransactions();
        // The decor view's dispatcher state tracks a down/up pair the way a real press is tracked.
        // A full back press pops one entry, leaving 1, instead of finishing the activity.
        KeyEvent.DispatcherState keys = page.getWindow().getDecorView().getKeyDispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(page, keys, page);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(page, keys, page);
        assertEquals(1, steps.getBackStackEntryCount());
    }

    @Test
    public void aKnowledgeListOpenedOfflineWithoutACopyDoesNotKeepLoading() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline to the activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("mm_days", "3");
        // With only mm_days set, the activity opens the knowledge list, and no copy of it is kept
        // yet.
        Robolectric.buildActivity(WebActivity.class, intent).setup();
        // getLatestDialog is the last dialog created, here the loading dialog; with nothing to
        // load offline it must not stay showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
