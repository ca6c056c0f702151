/*
 * Exercises the settings screen and the screens it opens against StubServer, which is started once
 * for the class. Tests chain screens with next, which takes the last started intent from one
 * activity and builds the activity it names. Server effects are checked in the stub's store, and
 * UI effects through Robolectric shadows of dialogs, toasts, broadcasts and started services.
 * waitFor polls the main looper while requests complete.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.AppSettingActivity;
import cn.albevex.pregnant.activity.ContactActivity;
import cn.albevex.pregnant.activity.ConversationActivity;
import cn.albevex.pregnant.service.UpdateService;
import cn.albevex.pregnant.storage.PushSettingManager;
import standin.server.StubServer;

/**
 * Settings, about, the hidden app settings and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Started before any test, so tests that never log in can still reach it; later calls to
     * start() are used to get at its store.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Asserts that the last started activity is of type and builds it from that intent, so its
     * extras arrive; setup() runs it to resumed.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void noticeSwitchUpdateCheckAndCacheClearing() throws Exception {
        StandIn.login("8201", "小周");
        final Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // The screen loads on open behind loadingDialog, and tapping before that dialog closes
        // would overlap with the load.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !setting.loadingDialog.isShowing();
            }
        });
        setting.findViewById(R.id.notice_layout).performClick();
        // The wait ends only when the dialog has closed and the stored notice row for this uid has
        // type "1".
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Map<String, Object> notice = StubServer.start().store.find("notices", "uid", "8201");
                return !setting.loadingDialog.isShowing() && "1".equals(notice.get("type"));
            }
        });
        // After the switch, the toggle's background must come from radio_off.
        assertEquals(R.drawable.radio_off,
                shadowOf(setting.findViewById(R.id.toggle).getBackground()).getCreatedFromResId());

        setting.findViewById(R.id.version_layout).performClick();
        // Waits for an alert whose message starts with the new version text served by the stub.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && shadowOf(dialog).getMessage().toString().startsWith("新版本 2.0");
            }
        });
        // 立即升级 downloads the package; the progress dialog closes at 100%.
        shadowOf(setting).clearStartedServices();
        // Started services were cleared just before, so getNextStartedService returns the one this
        // button starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The IntentService is run by hand with the started intent; handleIntent does the download
        // on the test thread.
        Robolectric.buildIntentService(UpdateService.class, shadowOf(setting).getNextStartedService())
                .handleIntent();
        // Idling again lets the progress broadcasts reach the dialog on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(setting.getApplication()).getBroadcastIntents();
        // The last broadcast must carry progress 100, after which the progress dialog must be
        // closed.
        assertEquals(100, sent.get(sent.size() - 1).getIntExtra("progress", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File cached = new File(setting.getCacheDir(), "cached.bin");
        // A 4096-byte file in the cache directory gives the clearing something to delete.
        new FileOutputStream(cached).write(new byte[4096]);
        setting.findViewById(R.id.cache_layout).performClick();
        // idleFor moves the looper's clock one second ahead, running tasks posted with delays up
        // to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(cached.exists());
        assertEquals(setting.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutsFiveTapsOpenTheToolboxWhosePushSwitchIsKept() throws Exception {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        ((CheckBox) setting.findViewById(R.id.push_checkbox)).setChecked(false);
        // Unchecking the box must store push as off.
        assertFalse(PushSettingManager.getInstance(setting).isPushEnabled());

        setting.findViewById(R.id.about_layout).performClick();
        About about = next(setting, About.class);
        // Five taps on the logo are what open the toolbox.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.img_slogo).performClick();
        }
        AppSettingActivity toolbox = next(about, AppSettingActivity.class);
        toolbox.findViewById(R.id.push_switch_layout).performClick();
        // The toolbox flips the same stored setting the checkbox wrote, so reading it through the
        // settings screen's context sees it on.
        assertTrue(PushSettingManager.getInstance(setting).isPushEnabled());

        setting.findViewById(R.id.transition_layout).performClick();
        DownMamaq download = next(setting, DownMamaq.class);
        // The download button must start an intent whose data string is the share page.
        download.findViewById(R.id.btn_down).performClick();
        assertEquals("http://app.example/wap_share.html",
                shadowOf(download).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharingTheAppToAPlatformWhoseAppIsMissingSaysSo() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // With checkActivities(true), starting an activity no app can handle throws, as on a
        // device without the platform's app, so the share must end in a toast.
        shadowOf(setting.getApplication()).checkActivities(true);
        setting.findViewById(R.id.share_layout).performClick();
        // Picks row 1 of the share panel.
        StandIn.shareTo(setting, 1);
        assertEquals("没有安装这个应用，分享不了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsAContactAndShowsWhatWasSent() throws Exception {
        StandIn.login("8202", "小吴");
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.contact).performClick();
        ConversationActivity talk = next(setting, ConversationActivity.class);
        EditText input = (EditText) talk.findViewById(R.id.feedback_input);
        input.setText("希望能加个胎动记录");
        talk.findViewById(R.id.feedback_send).performClick();
        // Sending before any contact is saved is refused with a toast.
        assertEquals("请至少填写一种联系方式哦", ShadowToast.getTextOfLatestToast());

        talk.findViewById(R.id.feedback_contact).performClick();
        ContactActivity contact = next(talk, ContactActivity.class);
        ((EditText) contact.findViewById(R.id.contact_input)).setText("13800000002");
        contact.findViewById(R.id.contact_save).performClick();
        // Saving finishes the contact screen, after which the conversation screen can send.
        assertTrue(contact.isFinishing());

        talk.findViewById(R.id.feedback_send).performClick();
        ListView list = (ListView) talk.findViewById(R.id.feedback_list);
        // The sent feedback is appended as the last list item, prefixed with the user's uid, and
        // the input is emptied.
        assertEquals("UID:8202  希望能加个胎动记录", list.getAdapter().getItem(list.getCount() - 1));
        assertEquals("", input.getText().toString());
    }
}
