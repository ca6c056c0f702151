/*
 * Shows the article for one vaccine and lets the user record the date it was given and mark it as
 * done. The vaccine arrives either as a serialized VaccineBean or as a bare id. loadVaccineDetail
 * fetches the article, and showArticle builds the sections, reads the local record for the
 * vaccinated flag and sets the action button. Marking done and picking a date both write through
 * UserManager and set RESULT_OK; marking done also reports to the server. updateCompleteButton
 * picks one of three button states from the vaccinated flag and the date.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.LocalPushBean;
import cn.albevex.pregnant.bean.VaccineArticleBean;
import cn.albevex.pregnant.bean.VaccineBean;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.manager.LocalPushManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.content.BabyDataHelper;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.HtmlTextUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.DatePickerDialog;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.widget.CountDialog;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class VaccineDetailActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Intent extra key for the serialized VaccineBean.
     */
    public static String DATA_KEY = "data";

    private int vaccineId;
    /**
     * Set in showArticle. Sharing and the complete count read it, so both depend on the article
     * having loaded.
     */
    private VaccineArticleBean article;

    private TextView titleText;
    private ScrollView scrollView;
    private TextView dateText;
    private LinearLayout contentLayout;
    private TextView actionButton;
    private TextView completeCountText;
    private Context context;
    LoadingDialog loadingDialog;

    private CheckinStore checkinStore;

    private VaccineBean vaccine;
    /**
     * Becomes true from the local record or when the user marks the vaccine done.
     * updateCompleteButton checks it before the date.
     */
    private boolean vaccinated = false;

    private final int dateDialogId = 1;
    int[] attrs = new int[]{R.attr.vaccineDateStyle};


    private RelativeLayout dateLayout;

    UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        vaccine = (VaccineBean) getIntent().getSerializableExtra(DATA_KEY);
        // The bean supplies the id, otherwise the "id" extra does. With neither, vaccineId stays
        // 0. Without a bean (opened by id) the vaccine is dated today.
        if (vaccine != null) {
            vaccineId = vaccine.getId();
        } else {
            vaccineId = getIntent().getIntExtra("id", 0);
            vaccine = new VaccineBean(vaccineId, DateUtils2.getToday());
        }

        checkinStore = DeviceManager.getCheckinStore(this);

        setContentView(R.layout.activity_vaccine_detail);


        initViews();

        // userManager is set after initViews. Its first use comes later, when the article arrives
        // or the user clicks.
        userManager = UserManager.getInstance(context);

        //加载
        loadingDialog = new LoadingDialog(this);


        // When the screen is opened from a local notification, the push bean is reported to
        // LocalPushManager as opened.
        if (getIntent().hasExtra("key_localpush_data")) {
            LocalPushBean localPushBean = (LocalPushBean) getIntent().getSerializableExtra("key_localpush_data");
            LocalPushManager.getInstance(this).onPushOpened(localPushBean);
        }

        loadVaccineDetail();
    }


    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText(getString(R.string.vaccine_detail_title));
        ImageView shareButton = (ImageView) findViewById(R.id.btn_share);
        shareButton.setImageResource(R.drawable.icon_share);
        shareButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_vaccine_title);
        dateText = (TextView) findViewById(R.id.tv_vaccine_date);
        scrollView = (ScrollView) findViewById(R.id.sv_vaccine_content);
        contentLayout = (LinearLayout) findViewById(R.id.layout_vaccine_content);
        actionButton = (TextView) findViewById(R.id.btn_vaccinate);
        actionButton.setOnClickListener(this);
        completeCountText = (TextView) findViewById(R.id.tv_vaccine_complete_count);

        dateLayout = (RelativeLayout) findViewById(R.id.layout_vaccine_date);

        dateLayout.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_vaccine_date);


    }

    /**
     * Runs once per successful load. The five optional sections are appended in a fixed order,
     * each as a title view followed by an HTML content view, and null sections are skipped. Views
     * are added without clearing contentLayout first.
     */
    private void showArticle(VaccineArticleBean article) {
        this.article = article;
        LayoutInflater inflater = getLayoutInflater();
        scrollView.setVisibility(View.VISIBLE);
        titleText.setText(article.getName().getContent());

        dateText.setText(vaccine.getVaccine_date());

        if (article.getIntro() != null) {
            TextView titleTextView = (TextView) inflater
                    .inflate(R.layout.auto_title_layout, contentLayout, false);
            titleTextView.setText(article.getIntro().getTitle());
            contentLayout.addView(titleTextView);

            TextView contentTextView = (TextView) inflater
                    .inflate(R.layout.auto_content_layout, contentLayout, false);
            contentTextView.setText(HtmlTextUtils.fromHtml(article.getIntro().getContent()));
            contentLayout.addView(contentTextView);
        }

        if (article.getPrevent() != null) {
            TextView titleTextView = (TextView) inflater
                    .inflate(R.layout.auto_title_layout, contentLayout, false);
            titleTextView.setText(article.getPrevent().getTitle());
            contentLayout.addView(titleTextView);

            TextView contentTextView = (TextView) inflater
                    .inflate(R.layout.auto_content_layout, contentLayout, false);
            contentTextView.setText(HtmlTextUtils.fromHtml(article.getPrevent().getContent()));
            contentLayout.addView(contentTextView);
        }

        if (article.getWho() != null) {
            TextView titleTextView = (TextView) inflater
                    .inflate(R.layout.auto_title_layout, contentLayout, false);
            titleTextView.setText(article.getWho().getTitle());
            contentLayout.addView(titleTextView);

            TextView contentTextView = (TextView) inflater
                    .inflate(R.layout.auto_content_layout, contentLayout, false);
            contentTextView.setText(HtmlTextUtils.fromHtml(article.getWho().getContent()));
            contentLayout.addView(contentTextView);
        }

        if (article.getProcess() != null) {
            TextView titleTextView = (TextView) inflater
                    .inflate(R.layout.auto_title_layout, contentLayout, false);
            titleTextView.setText(article.getProcess().getTitle());
            contentLayout.addView(titleTextView);

            TextView contentTextView = (TextView) inflater
                    .inflate(R.layout.auto_content_layout, contentLayout, false);
            contentTextView.setText(HtmlTextUtils.fromHtml(article.getProcess().getContent()));
            contentLayout.addView(contentTextView);
        }

        if (article.getAttention() != null) {
            TextView titleTextView = (TextView) inflater
                    .inflate(R.layout.auto_title_layout, contentLayout, false);
            titleTextView.setText(article.getAttention().getTitle());
            contentLayout.addView(titleTextView);

            TextView contentTextView = (TextView) inflater
                    .inflate(R.layout.auto_content_layout, contentLayout, false);
            contentTextView.setText(HtmlTextUtils.fromHtml(article.getAttention().getContent()));
            contentLayout.addView(contentTextView);
        }

        // The record is keyed by vaccine id. Its "exists" value sets the flag. A null record leaves
        // vaccinated unchanged.
        Map<String, Object> vaccinatedObject = userManager.getVaccineRecord(vaccine.getId(), vaccine.getVaccine_date());
        if (vaccinatedObject != null) {
            vaccinated = (Boolean) vaccinatedObject.get("exists");
        }

        // The button is set only after the vaccinated flag is read, because that flag takes
        // priority over the date.
        updateCompleteButton(vaccine.getVaccine_date());

        showCompleteCount();
    }

    /**
     * Three states, checked in order. Vaccinated wins even for a future date. Otherwise a date
     * that has arrived enables the button. Otherwise the button stays disabled with the not-yet
     * text. Only the enabled state uses the primary text color and the gray button background.
     */
    private void updateCompleteButton(String vaccineDate) {
        if (vaccinated) {
            actionButton.setEnabled(false);
            actionButton.setText(R.string.vaccinated);
            actionButton.setTextColor(getResources().getColor(R.color.black));
            actionButton.setBackgroundResource(R.drawable.task_complete_btn);
        } else if (DateUtils2.isDateArrived(vaccineDate)) {
            actionButton.setEnabled(true);
            actionButton.setText(R.string.vaccinate);
            actionButton.setTextColor(getResources().getColor(R.color.status_primary));
            actionButton.setBackgroundResource(R.drawable.video_gray_button);
        } else {
            //未到接种日期不能选接种
            actionButton.setEnabled(false);
            actionButton.setText(R.string.data_noarrive);
            actionButton.setTextColor(getResources().getColor(R.color.black));
            actionButton.setBackgroundResource(R.drawable.task_complete_btn);
        }
    }

    private void loadVaccineDetail() {
        loadingDialog.show();

        Map<String, Object> params = new HashMap<String, Object>();
        // The id goes into the query string as it is, including 0 when no id was supplied.
        params.put("id", vaccineId);
        String url = UrlBuilder.buildUrl(ApiUrls.VACCINE_DETAIL, params);

        JsonRequest2<VaccineArticleBean> request = new JsonRequest2<VaccineArticleBean>(
                url,
                VaccineArticleBean.class,
                new RequestCallback<VaccineArticleBean>(this) {

                    @Override
                    public void onResponse(VaccineArticleBean response) {
                        loadingDialog.dismiss();
                        // A null body only closes the dialog and nothing is shown. Errors close it
                        // and show a network toast.
                        if (response != null) {
                            showArticle(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        ToastUtils.showNetworkError(context);
                    }
                });
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * 点击×
     */
    private void closePage() {
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                closePage();
                break;
            case R.id.btn_share: //分享
                ShareDialog.show(this, v, article);
                break;

            case R.id.btn_vaccinate: //接种
                completeVaccine();
                break;
            case R.id.layout_vaccine_date: //dateLayout
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * 显示日期控件
     */
    private void showDatePicker() {
        // The baby birthday must be three numeric parts joined by '-', year first; otherwise
        // parsing or indexing throws. It becomes the earliest date that can be picked, with the
        // month lowered by one because Calendar months start at 0. The latest date is 31 December
        // 2100, where 11 is December.
        String[] split = UserManager.getInstance(context).getBabyBirthday().split("-");
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1,
                Integer.parseInt(split[2]));
        end.set(2100, 11, 31);

        // The picker starts at the date currently shown and calls onDateSet when a date is
        // confirmed.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                dateText,
                "记录本次接种时间",
                dateText.getText().toString(), start, end);
        datePickerDialog.setOnDateSetListener(this);
        datePickerDialog.showPicker();
    }

    /**
     * 显示位宝宝完成接种
     */
    private void showCompleteCount() {
        // Only the count digits are colored. For a count of 12 the span covers the first two
        // characters.
        String countText = String.valueOf(article.getComplete());
        SpannableStringBuilder builder = new SpannableStringBuilder(countText + "位宝宝完成该疫苗接种");
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.search_prompt_text)),
                0, countText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        completeCountText.setText(builder);
    }

    /**
     * 完成接种
     */
    private void completeVaccine() {

        // The count is raised on screen right away and is not reread from the server. The record
        // is saved with the date currently shown in dateText.
        article.setComplete(article.getComplete() + 1);
        showCompleteCount();

        //本地完成
        userManager.saveVaccineRecord(vaccine.getId(), dateText.getText().toString(), true);

        // RESULT_OK is set here so the caller receives it when this screen finishes.
        setResult(RESULT_OK);

        //更新按钮的状态
        actionButton.setText(R.string.vaccinated);
        actionButton.setEnabled(false);
        actionButton.setTextColor(getResources().getColor(R.color.black));
        vaccinated = true;
        CountDialog countDialog = new CountDialog(VaccineDetailActivity.this, -1, R.style.CountDialogTheme);
        countDialog.show();

        // Sent after the local update. The response and any error are ignored, so the local record
        // stays whether or not the send works.
        submitVaccineComplete();
    }


    private void submitVaccineComplete() {

        Map<String, Object> params = new HashMap<String, Object>();
        // The id is sent as a string.
        params.put("id", "" + this.vaccine.getId());
        // buildParams' return value replaces params, and the signed map is what gets sent.
        params = UrlBuilder.buildParams(params);
        JsonRequest2<Object> request = new JsonRequest2<Object>(ApiUrls.VACCINE_COMPLETE, params, Object.class, new RequestCallback<Object>(this) {
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    @Override
    public void onDateSet(String dateString) {
        // The picked date replaces the bean's date and the button state is rebuilt. A past date
        // with no vaccinated record therefore enables marking done.
        dateText.setText(dateString);

        vaccine.setVaccine_date(dateString);
        updateCompleteButton(dateString); //更新button状态

        // Only a date that has not yet arrived is saved here, with the current vaccinated flag,
        // and written through BabyDataHelper. An arrived date stays only in the bean and on screen
        // until completeVaccine saves it.
        if (!DateUtils2.isDateArrived(dateString)) {
            //保存接种状态，未到接种日期，本地更新状态
            userManager.saveVaccineRecord(vaccine.getId(), dateText.getText().toString(), vaccinated);

            BabyDataHelper.updateVaccine(this, vaccine);
        }

        // Set for every picked date, whether or not it was saved.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and super.onKeyDown is skipped for it, so closePage is the way this
        // key ends the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every exit. A screen opened with the vaccination push action
        // calls HomeActivity.restartApp when it closes.
        if ("cn.albevex.pregnant.action_push_vaccination".equals(getIntent().getAction())) {
            HomeActivity.restartApp(this);
        }
    }

}
