/*
 * Drives the parenting screens in baby mode in Robolectric against StubServer: the home list for a
 * baby's age, height and weight records, vaccines, classes, interactions, reminder switches,
 * growth guides and dads' care tips. baby sets the mode and a birthday that many days back;
 * loggedInBaby also adds and logs in a fresh user. Screens a test opens are built from the intents
 * caught by shadowOf(...).getNextStartedActivity(), and results are passed back by hand with
 * receiveResult. The local waitFor idles the main looper after each wait, so posted UI work is
 * done before the next assertion.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.BaBaBeCareDetailActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.StartJobsTest;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils2;
import standin.server.StubServer;

/**
 * The parenting home of a baby's age and the baby's records (issue 11), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentingJobsTest {

    /**
     * Counter behind loggedInBaby's uids; it is static, so every call within the class gets a new
     * one: 7001, then 7002, and so on.
     */
    private static int users = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void homeTabShowsTheContentOfTheBabysAgeAndItsRowsOpenTheirScreens() throws Exception {
        baby(40);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen's container fragment view is cast straight to a ListView; its rows are
        // then built with the row helper.
        final ListView list = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, 0).findViewById(R.id.parent_care_keyword) != null;
            }
        });

        // Row 0 is the knowledge item for a 40-day-old baby; tapping its content starts a web page
        // whose url extra carries id 11.
        View knowledge = row(list, 0);
        assertEquals("趴一趴", text(knowledge, R.id.parent_care_keyword));
        knowledge.findViewById(R.id.parent_care_content).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("http://app.example/parenting/knowledge.html?id=11", web.getStringExtra("url"));

        // The reminders: the interaction of the baby's 40th day, the vaccine table, their switches.
        ViewGroup reminders = (ViewGroup) row(list, 2).findViewById(R.id.parenting_subkey_moms_discuss);
        // Row 2 holds the reminders: child 0 opens the interaction for period 40, the baby's age
        // in days; child 1 opens the vaccine table; child 2 opens the week tip; and
        // parenting_item_more opens the switches.
        assertEquals("每天趴一趴", text(reminders.getChildAt(0), R.id.parenting_reminder_text));
        reminders.getChildAt(0).performClick();
        Intent interaction = shadowOf(home).getNextStartedActivity();
        assertEquals(ParentingInteractionActivity.class.getName(), interaction.getComponent().getClassName());
        assertEquals(40, interaction.getIntExtra(ParentingInteractionActivity.keyPeriod, -1));
        reminders.getChildAt(1).performClick();
        assertEquals(GrowSeedingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        reminders.getChildAt(2).performClick();
        // The week tip activity is built from the intent that child 2 started, and its text loads
        // later, hence the wait.
        final TextView tip = (TextView) Robolectric.buildActivity(WeekTipsReminderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get().findViewById(R.id.weektip);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "满月后可以带宝宝晒晒太阳".equals(tip.getText().toString());
            }
        });
        reminders.findViewById(R.id.parenting_item_more).performClick();
        assertEquals(ParentingRedSwitchsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordMadeWithTheWheelsIsSavedAndShowsInTheList() throws Exception {
        // A logged-in user is needed, since records are stored per uid in the server's
        // hewe_records table.
        String uid = loggedInBaby(100);
        final HeWeRecordReminderActivity records = Robolectric.buildActivity(HeWeRecordReminderActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // recordList being set is taken as the sign that the first load finished before
                // add is tapped.
                return records.recordList != null;
            }
        });
        records.findViewById(R.id.me_reminder_add).performClick();
        Intent addIntent = shadowOf(records).getNextStartedActivity();
        AddHeigthAndWeigthActity add = Robolectric.buildActivity(AddHeigthAndWeigthActity.class, addIntent).setup().get();

        // Height: the upright wheel starts at 10cm; dragging up 400 ticks of 8px gives 50.0.
        add.findViewById(R.id.llBlhight).performClick();
        Intent heightIntent = shadowOf(add).getNextStartedActivity();
        ADDHeightActivity height = Robolectric.buildActivity(ADDHeightActivity.class, heightIntent).setup().get();
        // The drag runs from y 3300 to y 100, 3200 px, which at 8 px a tick is 400 ticks; starting
        // from 10 this lands on 50.0.
        drag(height.findViewById(R.id.tuWheelView), 0, 3300, 0, 100);
        assertEquals("50.0", text(height.getWindow().getDecorView(), R.id.tvValue));
        // Robolectric does not deliver results between the separate activities it builds, so the
        // wheel screen's result code and intent are handed to the add screen by hand.
        height.findViewById(R.id.tvLeft).performClick();
        shadowOf(add).receiveResult(heightIntent, shadowOf(height).getResultCode(), shadowOf(height).getResultIntent());

        // Weight: the wheel starts at 1kg; dragging left 50 ticks gives 6.0.
        add.findViewById(R.id.llBlweight).performClick();
        Intent weightIntent = shadowOf(add).getNextStartedActivity();
        ADDWeightActivity weight = Robolectric.buildActivity(ADDWeightActivity.class, weightIntent).setup().get();
        // The drag runs from x 500 to x 100, 400 px, or 400 / 8 = 50 ticks, which moves the value
        // from 1 to the 6.0 checked below.
        drag(weight.findViewById(R.id.tunewheelview1), 500, 0, 100, 0);
        weight.findViewById(R.id.tvLeft).performClick();
        shadowOf(add).receiveResult(weightIntent, shadowOf(weight).getResultCode(), shadowOf(weight).getResultIntent());
        assertEquals("50.0", text(add.getWindow().getDecorView(), R.id.tvBth));
        assertEquals("6.0", text(add.getWindow().getDecorView(), R.id.tvbw));

        add.findViewById(R.id.bEdittime).performClick();
        // bEdittime saves the record; the add screen finishing marks the save as done, and its
        // result code is then passed to the list with no data.
        waitFor(finished(add));
        shadowOf(records).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return records.records.size() == 1;
            }
        });
        View row = records.adapter.getView(0, null, records.listView);
        assertEquals(DateUtils2.getToday(), text(row, R.id.tv_record_date));
        assertEquals("50.0cm", text(row, R.id.tv_record_height));
        assertEquals("6.0kg", text(row, R.id.tv_record_weight));
        // Values are kept as strings, so the stored weight is compared as "6.0".
        assertEquals("6.0", kept(uid).get(0).get("weight"));
    }

    @Test
    public void aTappedRecordIsUpdatedNotAddedAndALongPressDeletesIt() throws Exception {
        String uid = loggedInBaby(100);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("uid", uid);
        // The record is seeded straight into the store for this uid, so the list starts with one
        // row.
        row.put("record_date", "2027-01-10");
        row.put("height", "55.0");
        row.put("weight", "5.0");
        StubServer.start().store.insert("hewe_records", row);
        final HeWeRecordReminderActivity records = Robolectric.buildActivity(HeWeRecordReminderActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return records.records.size() == 1;
            }
        });

        // Position 1 of the list view, not 0, is the seeded record here, while records.adapter
        // above is indexed from 0.
        records.listView.performItemClick(null, 1, 0);
        Intent editIntent = shadowOf(records).getNextStartedActivity();
        AddHeigthAndWeigthActity edit = Robolectric.buildActivity(AddHeigthAndWeigthActity.class, editIntent).setup().get();
        assertEquals("2027-01-10", text(edit.getWindow().getDecorView(), R.id.tv_time));
        edit.findViewById(R.id.llBlhight).performClick();
        // The height comes back as a "data" extra of 56.5 without opening the wheel, standing in
        // for the wheel screen's result.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", "56.5"));
        edit.findViewById(R.id.bEdittime).performClick();
        waitFor(finished(edit));
        // Still one stored row, now with height 56.5, shows that saving from an opened record
        // updates it rather than adding another.
        assertEquals(1, kept(uid).size());
        assertEquals("56.5", kept(uid).get(0).get("height"));

        // The long-click listener is called directly; the confirm button of the dialog it opens
        // deletes the record from both the list and the store.
        records.listView.getOnItemLongClickListener().onItemLongClick(records.listView, null, 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.alert_dialog_button_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return records.records.isEmpty();
            }
        });
        assertEquals(0, kept(uid).size());
        // With no records left, the empty view is shown.
        assertEquals(View.VISIBLE, records.emptyView.getVisibility());
    }

    @Test
    public void aVaccineFromTheTableGivenAfterItsDateStaysMarked() throws Exception {
        baby(70);
        final GrowSeedingsActivity table = Robolectric.buildActivity(GrowSeedingsActivity.class).setup().get();
        final ListView list = (ListView) table.findViewById(R.id.vaccine_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Row 2 of the table, 70 days after birth, is the first dose checked here; its scheduled
        // date is expected 10 days back.
        assertEquals("脊髓灰质炎疫苗（第一剂）", text(list.getAdapter().getView(2, null, list), android.R.id.text1));
        list.performItemClick(null, 2, 2);
        Intent detailIntent = shadowOf(table).getNextStartedActivity();
        VaccineDetailActivity detail = vaccine(detailIntent);
        TextView button = (TextView) detail.findViewById(R.id.btn_vaccinate);
        assertTrue(button.isEnabled());
        assertEquals(DateUtils2.addDays(DateUtils2.getToday(), -10), text(detail.getWindow().getDecorView(), R.id.tv_vaccine_date));
        // Given three days after its date.
        detail.findViewById(R.id.layout_vaccine_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar given = Calendar.getInstance();
        // Picking 7 days back is 3 days after the scheduled date of 10 days back, the case the
        // test name describes.
        given.add(Calendar.DATE, -7);
        picker.updateDate(given.get(Calendar.YEAR), given.get(Calendar.MONTH), given.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the handling of the picked date before the vaccinate tap.
        shadowOf(Looper.getMainLooper()).idle();
        int before = babies(detail);
        button.performClick();
        assertEquals(detail.getString(R.string.vaccinated), button.getText().toString());
        // Vaccinating relabels the button and raises the completed count by one at once.
        assertEquals(before + 1, babies(detail));

        // The table loads the schedule again.
        final ListAdapter shown = list.getAdapter();
        shadowOf(table).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != shown
                        && text(list.getAdapter().getView(2, null, list), android.R.id.text2).endsWith(table.getString(R.string.vaccinated));
            }
        });
        list.performItemClick(null, 2, 2);
        // Opening row 2 again gives a detail whose vaccinate button is disabled.
        assertFalse(vaccine(shadowOf(table).getNextStartedActivity()).findViewById(R.id.btn_vaccinate).isEnabled());
    }

    @Test
    public void aVaccineFromTheHomeLinkIsVaccinatedOnlyOnce() throws Exception {
        baby(40);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("pregnant://open?type=205&id=2"))).setup().get();
        // The deep link makes the home screen start the vaccine detail for id 2; the same intent
        // is used twice below.
        Intent link = shadowOf(home).getNextStartedActivity();
        VaccineDetailActivity detail = vaccine(link);
        int before = babies(detail);
        detail.findViewById(R.id.btn_vaccinate).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The vaccinations row for vaccine 2 is the server-side proof that the tap was
                // sent.
                return StubServer.start().store.find("vaccinations", "vaccine_id", "2") != null;
            }
        });

        VaccineDetailActivity again = vaccine(link);
        assertFalse(again.findViewById(R.id.btn_vaccinate).isEnabled());
        assertEquals(again.getString(R.string.vaccinated), text(again.getWindow().getDecorView(), R.id.btn_vaccinate));
        // The reopened detail is disabled and counts before + 1, not + 2, so the single tap was
        // counted once.
        assertEquals(before + 1, babies(again));
    }

    @Test
    public void theParentingClassShowsTheChosenStage() throws Exception {
        baby(200);
        ParentingClassActivity lesson = Robolectric.buildActivity(ParentingClassActivity.class).setup().get();
        // At 200 days the class still starts on the 新生儿 stage, whose first keyword is awaited
        // below; next moves selectedIndex to 1.
        assertEquals("新生儿", text(lesson.findViewById(R.id.course_title), R.id.radio_button));
        waitFor(keyword(lesson, "新生儿黄疸"));

        lesson.findViewById(R.id.next).performClick();
        waitFor(keyword(lesson, "趴一趴"));
        assertEquals(1, lesson.selectedIndex);
    }

    @Test
    public void interactionGotItIsCountedAndTheEmergencyNumberIsCalled() throws Exception {
        // Age 0 and period 0 give the first interaction; an emergency dialog is already showing
        // once it has loaded.
        baby(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentingInteractionActivity.class)
                .putExtra(ParentingInteractionActivity.keyPeriod, 0);
        final ParentingInteractionActivity interaction = Robolectric.buildActivity(ParentingInteractionActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return interaction.interactiveBean != null;
            }
        });
        assertEquals("多和宝宝说说话", text(interaction.getWindow().getDecorView(), R.id.tv_title));
        Dialog emergency = ShadowDialog.getLatestDialog();
        emergency.findViewById(R.id.tv_call).performClick();
        // The call button starts an activity whose data is a tel: URI.
        assertEquals("tel:911", shadowOf(interaction).getNextStartedActivity().getData().toString());

        interaction.confirmButton.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The confirm button disables itself once the count is accepted, and its label
                // changes to 已了解.
                return !interaction.confirmButton.isEnabled();
            }
        });
        assertEquals("已了解", interaction.confirmButton.getText().toString());
    }

    @Test
    public void theFourSwitchesAreKeptAndOneStaysOn() throws Exception {
        baby(40);
        ParentingRedSwitchsActivity switches = Robolectric.buildActivity(ParentingRedSwitchsActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) switches.findViewById(R.id.ll_content);
        assertEquals(4, rows.getChildCount());
        // Each of the four checkboxes is tapped once, trying to turn every reminder off.
        for (int i = 0; i < 4; i++) {
            ((CheckBox) rows.getChildAt(i).findViewById(R.id.checkbox)).performClick();
        }
        CheckinStore store = DeviceManager.getCheckinStore(switches);
        assertFalse(store.isExamRemindOn());
        assertFalse(store.isRiskTestRemindOn());
        assertFalse(store.isInteractiveRemindOn());
        // The last one can't be switched off.
        assertTrue(store.isMenstruationRemindOn());
        // Row 3 stays checked, and the store keeps its reminder on, even after the tap.
        assertTrue(((CheckBox) rows.getChildAt(3).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void theGrowthGuideLinkOpensItsPageToShare() throws Exception {
        baby(40);
        // The link's week and url parameters feed the guide's title and the page that is shared.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("pregnant://open?type=201&week=6&url=http://app.example/grow.html"))).setup().get();
        Intent guideIntent = shadowOf(home).getNextStartedActivity();
        BabyDetailActivity guide = Robolectric.buildActivity(BabyDetailActivity.class, guideIntent).setup().get();
        assertEquals("宝宝第6周发育指南", text(guide.getWindow().getDecorView(), R.id.textTromb));

        guide.findViewById(R.id.tvRight).performClick();
        // StandIn.shareTo picks choice 2 in the share screen; the resulting intent names a target
        // package and carries the page url in EXTRA_TEXT.
        Intent share = StandIn.shareTo(guide, 2);
        assertEquals("com.tencent.mobileqq", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/grow.html"));
    }

    @Test
    public void theGrowthGuideWithoutItsPageCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyDetailActivity.class);
        // With no extras the guide has no page to show and finishes in setup.
        BabyDetailActivity guide = Robolectric.buildActivity(BabyDetailActivity.class, intent).setup().get();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theDadsCareReminderIsShownAfterARetry() throws Exception {
        baby(40);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaBaBeCareDetailActivity.class)
                .putExtra("type", "1").putExtra("id", "2");
        final BaBaBeCareDetailActivity care = Robolectric.buildActivity(BaBaBeCareDetailActivity.class, intent).setup().get();
        final View loading = care.findViewById(R.id.layout_loading);
        // The first load for id 2 fails, because baba_cares has no such entry yet, and the loading
        // layout's first child shows the retry text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return care.getString(R.string.loading_retry).equals(((TextView) ((ViewGroup) loading).getChildAt(0)).getText().toString());
            }
        });

        // The entry is added to the server's seed JSON only now, so tapping the loading view
        // retries and succeeds.
        StubServer.start().seed.get("baba_cares").getAsJsonArray()
                .add(JsonParser.parseString("{\"id\":\"2\",\"date\":\"2027-07-01\",\"content\":\"陪宝宝玩一会儿\"}"));
        loading.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "陪宝宝玩一会儿".equals(text(care.getWindow().getDecorView(), R.id.txt_content));
            }
        });
        assertEquals("2027-07-01", text(care.getWindow().getDecorView(), R.id.txt_date));
        // Once the content shows, the loading layout is gone.
        assertEquals(View.GONE, loading.getVisibility());
    }

    /**
     * A mom of a baby born that many days ago.
     */
    private static UserManager baby(int daysOld) {
        // Baby mode plus a birthday daysOld days before today; 40 gives a baby born 40 days ago.
        UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
        user.setUserMode(UserManager.MODE_BABY);
        user.setBabyBirthday(DateUtils2.addDays(DateUtils2.getToday(), -daysOld));
        return user;
    }

    /**
     * The same, logged in as a new user of the stand-in; returns the uid.
     */
    private static String loggedInBaby(int daysOld) throws Exception {
        Map<String, Object> account = new LinkedHashMap<String, Object>();
        // ++users is applied first, so the first call of a run gives 7001.
        String uid = String.valueOf(7000 + ++users);
        account.put("uid", uid);
        StubServer.start().store.insert("users", account);
        UserManager user = baby(daysOld);
        user.setUid(uid);
        // The hash returned by the store's login is what the app uses to act as this user.
        user.setHash(StubServer.start().store.login(account));
        return uid;
    }

    private static List<Map<String, Object>> kept(String uid) throws Exception {
        // The removal loop runs backwards, so removing a row does not shift the rows still to be
        // checked.
        List<Map<String, Object>> rows = StubServer.start().store.list("hewe_records");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!uid.equals(rows.get(i).get("uid"))) {
                rows.remove(i);
            }
        }
        return rows;
    }

    private static VaccineDetailActivity vaccine(Intent intent) throws Exception {
        final VaccineDetailActivity detail = Robolectric.buildActivity(VaccineDetailActivity.class, intent).setup().get();
        // The detail is returned only after the completed count has text, since babies parses that
        // text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail.getWindow().getDecorView(), R.id.tv_vaccine_complete_count).length() > 0;
            }
        });
        return detail;
    }

    /**
     * The number in "N位宝宝完成该疫苗接种".
     */
    private static int babies(Activity detail) {
        // Everything from 位 onward is dropped, so "12位宝宝完成该疫苗接种" becomes 12; text without a
        // leading number makes parseInt throw.
        return Integer.parseInt(text(detail.getWindow().getDecorView(), R.id.tv_vaccine_complete_count).replaceAll("位.*", ""));
    }

    private static Callable<Boolean> keyword(final ParentingClassActivity lesson, final String keyword) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The fragment is looked up again on every poll, because choosing another stage
                // may put a new fragment in the container.
                ListView list = (ListView) lesson.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
                View knowledge = row(list, 0);
                return knowledge.findViewById(R.id.parent_care_keyword) != null
                        && keyword.equals(text(knowledge, R.id.parent_care_keyword));
            }
        };
    }

    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view for the position from the adapter rather than using a laid-out
        // child, so it works before any layout pass; clicks go to its own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void drag(View wheel, float fromX, float fromY, float toX, float toY) {
        // One press, one move and one release, at times 0, 10 and 20 ms, form a single drag from
        // the first point to the second.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // After the condition holds, the main looper is idled so that UI work posted by the same
        // event has run.
        StartJobsTest.waitFor(done);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
