/*
 * Checks HomeActivity for a pregnant user: the update dialog shown when DeviceManager already
 * holds an update, switching to the channel tab, the tip mark on the me tab, and the dialog that
 * asks before exiting. Each test sets the user mode first. The update test waits until the update
 * is stored before it builds the screen. The tip state is read from TipButton's tipOn field
 * through reflection.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StartJobsTest;
import cn.albevex.pregnant.fragment.SearchTabFragment;
import cn.albevex.pregnant.manager.TipManager;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.view.widget.TipButton;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void announcedUpdateShowsItsDialogAndTheTabsSwitch() throws Exception {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserMode(UserManager.MODE_PREGNANT);
        // The dialog is expected as soon as the screen is built, so the update must already be
        // stored in DeviceManager by then.
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DeviceManager.getInstance(RuntimeEnvironment.getApplication()).getAppUpdate() != null;
            }
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        // Only the start of the message is checked, so the rest of the update text may change
        // without breaking the test.
        assertTrue(shadowOf(update).getMessage().toString().startsWith("新版本 2.0"));

        home.findViewById(R.id.tab_channel).performClick();
        // The tab click's fragment transaction runs on the main looper, so the looper is idled
        // before the container is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchTabFragment);
    }

    @Test
    public void backAsksBeforeExitingAndTheMeTabShowsNewTips() throws Exception {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserMode(UserManager.MODE_PREGNANT);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The flag is read through reflection with setAccessible, so renaming tipOn in TipButton
        // breaks this test.
        Field tipOn = TipButton.class.getDeclaredField("tipOn");
        tipOn.setAccessible(true);
        assertEquals(false, tipOn.get(home.findViewById(R.id.tab_me)));

        // A message count of 2 turns the me tab's tip on at once, without idling the looper.
        TipManager.getInstance(home).setMessageCount(2);
        assertEquals(true, tipOn.get(home.findViewById(R.id.tab_me)));

        // Back does not finish the activity: it shows a dialog with the quit text, and only that
        // dialog's confirm button finishes the screen.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(home.getString(R.string.quit_dlg_content),
                ((TextView) exit.findViewById(R.id.alert_dialog_message)).getText().toString());
        exit.findViewById(R.id.alert_dialog_button_confirm).performClick();
        assertTrue(home.isFinishing());
    }
}
