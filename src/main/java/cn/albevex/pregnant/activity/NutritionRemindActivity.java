/*
 * Shows the daily nutrition reminders for a given pregnancy day and lets the user mark that day's
 * supplement as taken. onCreate inflates a header into a pull-to-refresh scroll view, reads and
 * clamps the day, then loadReminders shows a loading dialog and requests reminders for the
 * matching gestation week. The response goes to RemindListener, which is given this activity and
 * can reach package-visible members such as showReminders, hintView, remindView, sectionLayout and
 * loadingDialog. Tapping the complete button records the day in the check-in store, shows a count
 * dialog and turns the button into a disabled "already taken today" label. If the page was opened
 * by the medicine push action, finishing it also restarts the home screen.
 */
package cn.albevex.pregnant.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.RemindNutritionBean;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.DateUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.PullRefleshScrollView;
import cn.albevex.pregnant.view.widget.CountDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日营养提醒
 */
public class NutritionRemindActivity extends BaseActivity {

    PullRefleshScrollView scrollView;
    LinearLayout sectionLayout;
    TextView remindView;
    /**
     * Day index from the "pregnancy_day" extra; it stays 0 when the extra is missing or negative.
     */
    int pregnancyDay;
    /**
     * Per-day check-in record, written when the user taps the complete button.
     */
    CheckinStore reminderRecord;
    private LinearLayout headerLayout;
    private TextView titleView;
    private Button completeButton;
    TextView hintView;
    private LinearLayout reminderContainer;
    LoadingDialog loadingDialog;
    private Handler handler = new Handler();
    private int remindCount = 0;

    /**
     * The dialog is normally created in onCreate already; the null check only covers a call made
     * before that.
     */
    private void loadReminders() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        // The API takes a week (0-based), not a day; DateUtils.toGestationWeek converts pregnancyDay.
        params.put("week", String.valueOf((DateUtils.toGestationWeek(pregnancyDay))));
        String url = UrlBuilder.buildUrl(ApiUrls.NUTRITION_REMIND, params);
        JsonRequest2 request = new JsonRequest2<>(url, RemindNutritionBean.class, new RemindListener(this, this));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * Adds one text item per entry to the reminder container, after any items already there. The
     * first three items get their own backgrounds; a fourth item or any later one keeps the
     * layout's default background.
     */
    void showReminders(List<String> contents) {
        TextView item;
        for (int i = 0; i < contents.size(); i++) {
            item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_nutrition_remind, reminderContainer, false);
            if (i == 0) {
                item.setBackgroundResource(R.drawable.img_nutrition_remind1);
            } else if (1 == i) {
                item.setBackgroundResource(R.drawable.img_nutrition_remind2);
            } else if (2 == i) {
                item.setBackgroundResource(R.drawable.img_nutrition_remind3);
            }
            item.setText(contents.get(i));
            reminderContainer.addView(item);
        }
    }

    /**
     * Shows the button as a grey, wrap-width, disabled "already taken today" label, so the same
     * day cannot be checked in twice from this page.
     */
    final void updateCompleteButton() {
        completeButton.setBackgroundResource(R.drawable.btn_nutrition_remind);
        completeButton.setTextColor(Color.parseColor("#a6a6a6"));
        completeButton.setText("今日已补充");
        completeButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) completeButton.getLayoutParams();
        p.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        completeButton.setLayoutParams(p);
        completeButton.setEnabled(false);
    }

    /**
     * Every way of closing the page goes through here. When it was opened by the medicine push
     * action, home is restarted after finishing so the app does not simply close.
     */
    @Override
    public void finish() {
        super.finish();
        if ("cn.albevex.pregnant.action_push_medicine".equals(getIntent().getAction())) {
            HomeActivity.restartApp(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.complete_button:
                Analytics.onEvent(this, "nutrition_complete_counting");
                // The button is hidden, the day is recorded and the count dialog is shown;
                // updateCompleteButton then makes the button visible again in its disabled state.
                completeButton.setVisibility(View.GONE);
                reminderRecord.setChecked(pregnancyDay, true);
                new CountDialog(this, -1, R.style.CountDialogTheme).show();
                updateCompleteButton();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_remind);
        reminderRecord = DeviceManager.getCheckinStore(this);
        scrollView = (PullRefleshScrollView) findViewById(R.id.scroller);
        headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.header_nutrition_remind, null);
        reminderContainer = (LinearLayout) headerLayout.findViewById(R.id.reminder_container);
        sectionLayout = (LinearLayout) headerLayout.findViewById(R.id.section);
        remindView = (TextView) headerLayout.findViewById(R.id.remind_date);
        hintView = (TextView) headerLayout.findViewById(R.id.hint_text);
        scrollView.setContent(headerLayout);
        completeButton = (Button) headerLayout.findViewById(R.id.complete_button);
        completeButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("每日营养提醒");
        if (getIntent().hasExtra("pregnancy_day")) {
            pregnancyDay = getIntent().getIntExtra("pregnancy_day", 0);
            // Negative days are clamped, so -3 becomes 0.
            pregnancyDay = pregnancyDay > -1 ? pregnancyDay : 0;
        }
        loadingDialog = new LoadingDialog(this);
        loadReminders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
