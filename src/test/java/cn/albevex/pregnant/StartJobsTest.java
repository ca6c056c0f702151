/*
 * Drives the first run from LaunchActivity through ChooseID for each of the three identities, and
 * the later start through AdGuideActivity, against a StubServer started once for the class. Each
 * test builds the next screen from the intent the previous screen started and hands that screen's
 * result back to ChooseID with receiveResult. It then checks where ChooseID goes next and what
 * UserManager stored. Work that completes off the main thread is awaited with waitFor, which other
 * test classes call as well.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.AdGuideActivity;
import cn.albevex.pregnant.activity.BayBayInformationActivity;
import cn.albevex.pregnant.activity.DadHomeActivity;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.fragment.DueDateInputFragment;
import cn.albevex.pregnant.storage.AppConfig;
import cn.albevex.pregnant.storage.UserManager;
import standin.server.StubServer;

/**
 * The first run for each identity, and the later start, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Polls done until it returns true, running the main looper's pending tasks and sleeping 20 ms
     * between calls so that results posted back from other threads get delivered. It fails with
     * "timed out" once 10000 ms have passed. If done is already true on the first call, it returns
     * at once without idling the looper.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Takes the next intent the activity started out of Robolectric's queue, so a second call sees
     * the one after it, or null when there is none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A first start: the launcher must route to ChooseID, which is then built with that very
     * intent so that its extras carry over.
     */
    private ChooseID chooseIdentity() {
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent intent = next(launcher);
        assertEquals(ChooseID.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseID.class, intent).setup().get();
    }

    @Test
    public void momWorksTheDueDateOutFromHerLastPeriodAndIsNotAskedAgain() {
        ChooseID choose = chooseIdentity();
        // Tapping mom starts the due-date screen; its intent is kept so that the result can later
        // be handed back against it.
        choose.findViewById(R.id.img_mom).performClick();
        Intent toDueDate = next(choose);
        DuedateCommActivity dueDate = Robolectric.buildActivity(DuedateCommActivity.class, toDueDate).setup().get();
        // Index 1 relies on the calculating fragment being the second one the screen adds; a
        // different order makes this cast fail.
        DueDateInputFragment calculate = (DueDateInputFragment) dueDate.getSupportFragmentManager().getFragments().get(1);

        // The due date expected below lies 280 days after the day entered here.
        calculate.onDateSet("2026-10-01");
        calculate.getView().findViewById(R.id.due_date_submit).performClick();
        assertTrue(dueDate.isFinishing());
        // The finished screen's RESULT_OK does not reach a separately built ChooseID by itself, so
        // it is handed over by hand.
        shadowOf(choose).receiveResult(toDueDate, Activity.RESULT_OK, null);

        assertEquals(HomeActivity.class.getName(), next(choose).getComponent().getClassName());
        assertEquals("2027-07-08", UserManager.getInstance(choose).getDueDate());
        assertTrue(UserManager.getInstance(choose).isPregnant());
        // A fresh launcher now finds a stored identity and goes to AdGuideActivity instead of
        // ChooseID.
        Activity secondStart = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(AdGuideActivity.class.getName(), next(secondStart).getComponent().getClassName());
    }

    @Test
    public void babyMomSavesHerBabysInfo() {
        ChooseID choose = chooseIdentity();
        choose.findViewById(R.id.img_babymom).performClick();
        Intent toBaby = next(choose);
        BayBayInformationActivity baby = Robolectric.buildActivity(BayBayInformationActivity.class, toBaby).setup().get();

        ((TextView) baby.findViewById(R.id.modify_nickname)).setText("小宝");
        // Saving must finish the screen; the nickname typed above has to reach UserManager, and a
        // baby-mom is stored as not pregnant.
        baby.findViewById(R.id.save_confirm).performClick();
        assertTrue(baby.isFinishing());
        shadowOf(choose).receiveResult(toBaby, Activity.RESULT_OK, null);

        assertEquals(HomeActivity.class.getName(), next(choose).getComponent().getClassName());
        assertEquals("小宝", UserManager.getInstance(choose).getBabyNickname());
        assertFalse(UserManager.getInstance(choose).isPregnant());
    }

    @Test
    public void dadJoinsWithAnInviteCodeTheServerKnows() throws Exception {
        ChooseID choose = chooseIdentity();
        choose.findViewById(R.id.img_dad).performClick();
        Intent toDad = next(choose);
        final WelcomeFatherActivity welcome = Robolectric.buildActivity(WelcomeFatherActivity.class, toDad).setup().get();
        EditText code = (EditText) welcome.findViewById(R.id.fatherCodeText);

        // With the field still empty, submitting only starts an animation on the code field, which
        // getAnimation detects.
        welcome.findViewById(R.id.fatherCodeSubmit).performClick();
        assertNotNull(code.getAnimation());

        // The server's answer to an unknown code arrives asynchronously, so the toast is awaited
        // rather than checked at once.
        code.setText("NOSUCH");
        welcome.findViewById(R.id.fatherCodeSubmit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "邀请码不正确".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // A known code finishes the screen; its result intent goes back to ChooseID together with
        // RESULT_OK, and the birthday tied to the code is then checked in UserManager.
        code.setText("MM1001");
        welcome.findViewById(R.id.fatherCodeSubmit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return welcome.isFinishing();
            }
        });
        shadowOf(choose).receiveResult(toDad, Activity.RESULT_OK, shadowOf(welcome).getResultIntent());

        assertEquals(DadHomeActivity.class.getName(), next(choose).getComponent().getClassName());
        assertTrue(UserManager.getInstance(choose).isDad());
        assertEquals("2027-05-20", UserManager.getInstance(choose).getBabyBirthday());
    }

    @Test
    public void laterStartShowsTheSplashAdFromTheServersConfigAndATapHandsItsUrlHome() throws Exception {
        // Sets the user mode so that AdGuideActivity treats this as a later start and sends the
        // user home instead of to ChooseID.
        final AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserMode(UserManager.MODE_PREGNANT);
        AdGuideActivity withoutAd = Robolectric.buildActivity(AdGuideActivity.class).setup().get();
        // No splash URL is known yet, so the ad screen finishes at once and passes straight to
        // HomeActivity.
        assertTrue(withoutAd.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(withoutAd).getComponent().getClassName());

        // Waits until AppConfig holds a splash URL from the server's config; only then does the
        // next ad screen stay open.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return config.getSplashUrl() != null;
            }
        });
        AdGuideActivity withAd = Robolectric.buildActivity(AdGuideActivity.class).setup().get();
        assertFalse(withAd.isFinishing());
        // Tapping the ad does not open its URL here; it hands the URL to HomeActivity as the
        // EXTRA_URL extra.
        withAd.findViewById(R.id.ad_image).performClick();

        Intent home = next(withAd);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("http://app.example/prewap/wap.html", home.getStringExtra(AdGuideActivity.EXTRA_URL));
    }
}
