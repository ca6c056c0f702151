/*
 * Walks the diary tab of HomeActivity through a logged-in user's records, using StubServer's
 * records table to check what was sent. openDiary switches to the tab and finds the DiaryFragment.
 * push fills and sends the RecordPush_Activity that the diary started for a result, then hands the
 * result back. visible builds the polling condition for one of the fragment's views. Each test
 * writes a record through push first, because every later step acts on list row 1.
 */
package cn.albevex.pregnant.fragment;

import static cn.albevex.pregnant.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.RecordPush_Activity;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.utils.ApiUrls;
import standin.server.StubServer;

/**
 * The diary tab (issue 12): write a record, see it listed, edit it, share it, delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

    @Test
    public void recordsAreWrittenListedEditedSharedAndDeleted() throws Exception {
        StandIn.login("1201", "记录妈妈");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final DiaryFragment diary = openDiary(home);

        // Write: text and the first record matter.
        home.findViewById(R.id.diary_write).performClick();
        // Ticking the first matter must reach the server as tags "1" and show in the list as the
        // 产检 label.
        push(home, "今天第一次胎动", true);
        Map<String, Object> row = StubServer.start().store.find("records", "content", "今天第一次胎动");
        assertEquals("1", row.get("tags"));
        waitFor(visible(diary, R.id.diary_list));
        // Child 0 is passed over and the new record is read from child 1. visible waits for that
        // row by requiring more than one child.
        View child = diary.listView.getChildAt(1);
        assertEquals("今天第一次胎动", ((TextView) child.findViewById(R.id.record_content)).getText().toString());
        assertEquals("产检", ((TextView) child.findViewById(R.id.record_tags)).getText().toString());

        // Edit: a tap opens the record in the editor.
        diary.listView.performItemClick(child, 1, 0);
        // The edited text has 55 characters, more than 50, so the share step can check that the
        // text is cut.
        final String edited = "今天又动了一二三四五六七八九十0123456789012345678901234567890123456789";
        push(home, edited, false);
        assertEquals(edited, row.get("content"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View c = diary.listView.getChildAt(1);
                return c != null && edited.equals(((TextView) c.findViewById(R.id.record_content)).getText().toString());
            }
        });

        // Share (the text cut to 50 characters) and delete through the long-press popup.
        diary.listView.getOnItemLongClickListener().onItemLongClick(diary.listView, diary.listView.getChildAt(1), 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.record_share).performClick();
        // StandIn.shareTo returns the intent sent for share choice 0. Its text must be the
        // record's first 50 characters, a newline and ApiUrls.WAP_HOME.
        Intent share = StandIn.shareTo(home, 0);
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals(edited.substring(0, 50) + "\n" + ApiUrls.WAP_HOME, share.getStringExtra(Intent.EXTRA_TEXT));
        diary.listView.getOnItemLongClickListener().onItemLongClick(diary.listView, diary.listView.getChildAt(1), 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.record_delete).performClick();
        // Deleting the only record brings dataLayout back, and the server must no longer hold a
        // row with that record's id.
        waitFor(visible(diary, R.id.dataLayout));
        assertEquals(null, StubServer.start().store.find("records", "id", row.get("id")));
    }

    @Test
    public void aTopicRecordIsSharedWithItsTopicsAndTheResultShown() throws Exception {
        StandIn.login("1202", "话题妈妈");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DiaryFragment diary = openDiary(home);
        home.findViewById(R.id.diary_write).performClick();
        // Because the text starts with a #…# topic, tapping the record shows a dialog titled with
        // that topic. Its positive button leads to a share whose subject is the topic, followed by
        // a toast reporting it.
        push(home, "#第一次胎动#今天动了", false);
        waitFor(visible(diary, R.id.diary_list));

        diary.listView.performItemClick(diary.listView.getChildAt(1), 1, 0);
        AlertDialog topics = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("#第一次胎动#", shadowOf(topics).getTitle().toString());
        topics.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the positive button run before the share choice is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = StandIn.shareTo(home, 4);
        assertEquals("com.sina.weibo", share.getPackage());
        assertEquals("#第一次胎动#", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("已分享", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The loop keeps the last DiaryFragment in the manager's list, and found stays null if the tab
     * added none. The wait then holds until dataLayout is visible, the same layout that returns
     * once the last record is deleted.
     */
    private static DiaryFragment openDiary(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_diary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DiaryFragment found = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            found = f instanceof DiaryFragment ? (DiaryFragment) f : found;
        }
        waitFor(visible(found, R.id.dataLayout));
        return found;
    }

    /** Opens the editor the diary started, optionally ticks the first matter, sends and returns the result. */
    private static void push(HomeActivity home, String text, boolean tickFirst) throws Exception {
        // The diary started the editor for a result, which Robolectric does not launch by itself.
        // Its intent is taken from the shadow and used to build the editor here.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        final RecordPush_Activity push = Robolectric.buildActivity(RecordPush_Activity.class, started.intent).setup().get();
        EditText content = (EditText) push.findViewById(R.id.record_push_content);
        content.setText(text);
        if (tickFirst) {
            GridView matters = (GridView) push.findViewById(R.id.record_push_matters);
            // The click goes to the rd_record_divider inside the first grid cell. The first test
            // checks that this arrives on the server as tags "1".
            matters.getChildAt(0).findViewById(R.id.rd_record_divider).performClick();
        }
        push.findViewById(R.id.record_push_send).performClick();
        // The editor finishes only after sending. receiveResult then gives HomeActivity RESULT_OK
        // with no data for the same request intent, standing for what the finished editor returns.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return push.isFinishing();
            }
        });
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    /**
     * The view must be visible. For diary_list the list must also have more than one child, so
     * that row 1 exists before the tests read it.
     */
    private static Callable<Boolean> visible(final DiaryFragment diary, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return diary.getView().findViewById(id).getVisibility() == View.VISIBLE
                        && (id != R.id.diary_list || diary.listView.getChildCount() > 1);
            }
        };
    }
}
