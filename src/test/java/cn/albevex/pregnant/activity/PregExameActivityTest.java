/*
 * Tests PregExameActivity's first check-up page and the PhysicalExaminationActivity table, with
 * the due date set so that today is day 100. Before each test the first page opens and the test
 * waits for its tips; confirmDate then taps the page's complete button and confirms the date in
 * the popup. The tests read the result through the LoadingDialog, the button's text, the check-in
 * store and the rows StubServer keeps in "exame_completes". The table test passes the table's
 * result back to the first activity by hand.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.StartJobsTest;
import cn.albevex.pregnant.fragment.ExameFragment;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.view.LoadingDialog;
import standin.server.StubServer;

/**
 * The check-ups: a check-up page is marked done on a date picked on the wheels and sent once; the
 * check-up table takes the user to a check-up.
 */
@RunWith(RobolectricTestRunner.class)
public class PregExameActivityTest {

    /**
     * Rebuilt before every test, so no test sees another's page state.
     */
    private PregExameActivity exame;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the same call is used later to reach the server's store and
        // routes.
        StubServer.start();
    }

    @Before
    public void openTheFirstCheckUp() throws Exception {
        // Day 100 of the pregnancy.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setDueDate(DateUtils2.addDays(DateUtils2.getToday(), 180));
        // EXAME_TIMES 0 selects the first check-up, which page(0) then looks up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PregExameActivity.class).putExtra("EXAME_TIMES", 0);
        exame = Robolectric.buildActivity(PregExameActivity.class, intent).setup().visible().get();
        // The tips text is filled only once the page has loaded, which makes it the readiness
        // signal.
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) page(0).findViewById(R.id.exame_tips)).getText().length() > 0;
            }
        });
    }

    @Test
    public void aCheckUpIsMarkedDoneAndSentOnce() throws Exception {
        // On day 100 the first check-up is labelled week 12.
        assertEquals("孕12周", ((TextView) page(0).findViewById(R.id.exame_time)).getText().toString());
        confirmDate();
        // Checked straight after confirming: the LoadingDialog shows that sending started before
        // the reply came back.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The done label is a leading space, "于", today's date and "完成", as built from the picked
        // date.
        assertEquals(" 于" + DateUtils2.getToday() + "完成",
                ((Button) page(0).findViewById(R.id.exame_complete_button)).getText().toString());
        assertTrue(DeviceManager.getCheckinStore(exame).isExamDone(0));
        // Page 0 is stored with order "1" on the server; counting those rows shows the check-up
        // went out exactly once.
        int sent = 0;
        for (Map<String, Object> row : StubServer.start().store.list("exame_completes")) {
            sent += "1".equals(row.get("order")) ? 1 : 0;
        }
        assertEquals(1, sent);

        // A new date for a check-up already done is only kept here.
        Dialog submitting = ShadowDialog.getLatestDialog();
        // Re-dating a done check-up opens no new dialog: the same dialog stays the latest and
        // hidden, so no request went out.
        confirmDate();
        assertTrue(ShadowDialog.getLatestDialog() == submitting && !submitting.isShowing());
    }

    @Test
    public void aCheckUpTheServerDidNotRecordIsSentAgain() throws Exception {
        // refuse swaps in a route that answers with "提交失败" and returns the old route, which
        // finally puts back so later tests get normal answers.
        StubServer.Route complete = StandIn.refuse("/exame/complete", "提交失败");
        try {
            confirmDate();
            // After the failure the button still reads "完成" and the store does not mark the
            // check-up done.
            waitUntilSent();
            assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
            assertEquals("完成", ((Button) page(0).findViewById(R.id.exame_complete_button)).getText().toString());
            assertFalse(DeviceManager.getCheckinStore(exame).isExamDone(0));

            // The next date is sent again.
            confirmDate();
            // A showing dialog on the second confirm proves a failed check-up is sent again.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitUntilSent();
        } finally {
            StubServer.start().route("api.example", "/exame/complete", complete);
        }
    }

    @Test
    public void theCheckUpTableOpensACheckUp() throws Exception {
        // The table is started for a result, and the test reads the intent Robolectric recorded to
        // build it.
        exame.findViewById(R.id.rbtn_physical_examination).performClick();
        Intent tableIntent = shadowOf(exame).getNextStartedActivityForResult().intent;
        final PhysicalExaminationActivity table = Robolectric.buildActivity(PhysicalExaminationActivity.class, tableIntent)
                .setup().get();
        final ListView rows = (ListView) table.findViewById(R.id.lv_examitems);
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter counts header and footer views too, so the 12 check-ups are 12 plus
                // those counts.
                return rows.getAdapter().getCount() == 12 + rows.getHeaderViewsCount() + rows.getFooterViewsCount();
            }
        });
        // The third check-up is in week 21 (0-based week 20, day 140 of the pregnancy).
        assertEquals("(" + DateUtils2.addDays(UserManager.getInstance(table).getPregnancyStartDate(), 140) + ")",
                ((TextView) rows.getAdapter().getView(2 + rows.getHeaderViewsCount(), null, rows)
                        .findViewById(R.id.tv_examination_time)).getText().toString());

        // Row position 2, after the headers, is the third check-up; clicking it finishes the
        // table, and its result is delivered by hand so the pager moves to index 2.
        rows.performItemClick(null, 2 + rows.getHeaderViewsCount(), 0);
        assertTrue(table.isFinishing());
        shadowOf(exame).receiveResult(tableIntent, shadowOf(table).getResultCode(), shadowOf(table).getResultIntent());
        assertEquals(2, exame.viewPager.getCurrentItem());
    }

    /**
     * Finds the page by its EXAME_PAGE argument, not by pager position, and fails with an
     * AssertionError if no such fragment is attached.
     */
    private View page(int index) {
        for (Fragment fragment : exame.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExameFragment && fragment.getArguments().getInt("EXAME_PAGE") == index) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * Assumes a dialog has already been shown; it waits for that latest dialog to be hidden, which
     * happens once the server has answered.
     */
    private static void waitUntilSent() throws Exception {
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /**
     * Taps the check-up's "完成" and confirms the date the wheels show (today).
     */
    private void confirmDate() {
        // The complete button opens a date popup; its confirm button sends whatever date the
        // wheels show.
        page(0).findViewById(R.id.exame_complete_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.calendar_pop_sure).performClick();
    }
}
