/*
 * Shows the weekly tip for the day count passed under KEY_PERIOD, inside a pull-to-refresh scroll
 * view whose content is an inflated footer layout. onCreate sets the layout, and initViews wires
 * the views before starting loadWeekTips, whose response goes to WeekTipsLoadCallback.
 * setupRefresh switches the view to a retry error backed by WeekTipsRefreshCallback. The "知道了"
 * button posts a read mark through submit, handled by WeekTipsCompleteCallback, while the share
 * and circle buttons open a share dialog or TopicActivity.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.LocalPushBean;
import cn.albevex.pregnant.bean.WeekTipBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.manager.LocalPushManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.PullRefleshScrollView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

public class WeekTipsReminderActivity extends BaseActivity {

    public static String KEY_PERIOD = "key_period";
    PullRefleshScrollView scrollView;
    TextView weekText, tipText, knowledgeText, headerText;
    int days;
    CheckinStore checkinStore;
    WeekTipBean weekTip;
    /**
     * These are String.format patterns; those with font tags must pass through Html.fromHtml for
     * the colour and size to show.
     */
    String tipFormat = "<font color='#5bca47'>%s</font>位妈妈已了解这件事";
    String knowledgeFormat = "更多”%s.....“的知识";
    private String joinCircleFormat = "进<font color='#ffffff'><big>%s宝宝圈</big></font> 与更多孕妈交流";
    private TextView titleText, joinCircleText;
    private View footerView;

    Button knowButton;
    LoadingDialog loadingDialog;
    private LoadingHelper loadingHelper;
    String userId = "911";

    private void initViews() {
        // userId keeps its default unless the stored uid differs from "".
        if (!"".equals(UserManager.getInstance(MyApplication.getAppContext()).getUid())) {
            userId = UserManager.getInstance(MyApplication.getAppContext()).getUid();
        }
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.titlebar_left).setOnClickListener(this);
        findViewById(R.id.action_share).setVisibility(View.VISIBLE);
        findViewById(R.id.action_share).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.week_tips_title);
        ImageView actionShare = (ImageView) findViewById(R.id.action_share);
        actionShare.setVisibility(View.VISIBLE);
        actionShare.setOnClickListener(this);

        // Negative periods are clamped, so -3 becomes 0; without the extra, days keeps its field
        // default of 0.
        if (getIntent().hasExtra(KEY_PERIOD)) {
            days = getIntent().getIntExtra(KEY_PERIOD, 0);
            if (days < 0) {
                days = 0;
            }
        }

        scrollView = (PullRefleshScrollView) findViewById(R.id.scrollview);
        footerView = getLayoutInflater().inflate(R.layout.week_tips_footer, null);
        knowButton = (Button) footerView.findViewById(R.id.again_btn);
        knowButton.setOnClickListener(this);

        knowButton.setText("知道了");

        // The scroll view starts hidden and gets the footer layout as its only content, so every
        // text view below is looked up in footerView.
        scrollView.setVisibility(View.GONE);
        scrollView.setContent(footerView);

        weekText = (TextView) footerView.findViewById(R.id.weektips_week_text);

        tipText = (TextView) footerView.findViewById(R.id.weektip);
        knowledgeText = (TextView) footerView.findViewById(R.id.weektips_knowledge_title);

        checkinStore = DeviceManager.getCheckinStore(this);
        loadingHelper = new LoadingHelper(this);
        // The retry action of the loading helper's error view goes to WeekTipsRefreshCallback.
        loadingHelper.setRetryListener(new WeekTipsRefreshCallback(this));

        joinCircleText = (TextView) footerView.findViewById(R.id.join_circle_text);
        headerText = (TextView) footerView.findViewById(R.id.weektips_30weeks_text);
        // The due-date month from DateUtils2.formatMonth fills %s inside big white text.
        joinCircleText.setText(Html.fromHtml(String.format(joinCircleFormat, DateUtils2.formatMonth(UserManager.getInstance(this).getDueDate()))));

        footerView.findViewById(R.id.join_circle_layout).setOnClickListener(this);

        // When a local push opened this screen, its data is reported to LocalPushManager before
        // loading.
        if (getIntent().hasExtra("key_localpush_data")) {
            LocalPushManager.getInstance(this).onPushOpened((LocalPushBean) getIntent().getSerializableExtra("key_localpush_data"));
        }

        // Loading starts last, so every view and checkinStore already exist when the callback
        // runs.
        loadWeekTips();
    }

    /**
     * Recreates the dialog if it is missing, and keeps the previous message when msg is null.
     */
    private void showProgress(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        if (msg != null) {
            loadingDialog.setMessage(msg);
        }
    }

    /**
     * mode is "1" for pregnant users and "2" otherwise; days 84 for a pregnant user gives days=84
     * and mode=1.
     */
    final void loadWeekTips() {
        showProgress("加载中....");
        Map<String, Object> params = new HashMap<>();
        params.put("days", String.valueOf(days));
        params.put("mode", UserManager.getInstance(this).isPregnant() ? "1" : "2");
        String url = UrlBuilder.buildUrl(ApiUrls.WEEK_TIPS, params);
        JsonRequest2<WeekTipBean> request = new JsonRequest2<>(url, WeekTipBean.class, new WeekTipsLoadCallback(this, this));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * Attaches the loading helper to the scroll view and header, then shows its error state with
     * retry.
     */
    final void setupRefresh() {
        loadingHelper.attach(scrollView, findViewById(R.id.header));
        loadingHelper.showError();
    }

    /**
     * 提交按钮
     */
    private void submit() {
        // Sends the same days and mode as loadWeekTips, but as a request built with true to
        // WEEK_TIPS_READ, with buildParams applied to the map before setParams attaches it.
        Map<String, Object> params = new HashMap<>();
        params.put("days", String.valueOf(days));
        params.put("mode", UserManager.getInstance(this).isPregnant() ? "1" : "2");

        showProgress("提交中....");
        UrlBuilder.buildParams(params);

        JsonRequest2<WeekTipBean> request = new JsonRequest2<>(true, ApiUrls.WEEK_TIPS_READ, WeekTipBean.class,
                new WeekTipsCompleteCallback(this, this));
        request.setParams(params);
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * Finishes first, then restarts the home screen when opened through the week-tips push action.
     */
    @Override
    public void finish() {
        super.finish();

        if ("cn.albevex.pregnant.action_push_weektips".equals(getIntent().getAction())) {
            HomeActivity.restartApp(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.action_share:
                ShareDialog.show(this, v, weekTip);
                break;
            case R.id.again_btn:
                submit();
                break;
            case R.id.join_circle_layout:
                // The circle name is the formatted due-date month with the "准妈圈" suffix, and the
                // two flags are passed as false and true.
                Intent intent = new Intent(this, TopicActivity.class);
                //名称后面加上“准妈圈”
                intent.putExtra("name", DateUtils2.formatMonth(UserManager.getInstance(this).getDueDate()) + "准妈圈");
                intent.putExtra("ismmq", false);
                intent.putExtra("mecircle", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_week_tips);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
