/*
 * Adds or edits one height/weight record for the baby. The user picks values in two picker screens
 * and a date in a dialog, then the record is posted to the server. A passed-in record switches the
 * request to update and pre-fills the fields. Both pickers return under request code 1, and the
 * result code tells height from weight. Each resume also sends a logged-out user to the login
 * screen, once.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.WHResultBean;
import cn.albevex.pregnant.bean.WeHeRecordBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.DatePickerDialog;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddHeigthAndWeigthActity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private TextView heightText;
    private TextView weightText;
	/**
	 * Non-null only when editing. It selects the update URL and adds the record id to the request.
	 */
	WeHeRecordBean record;
    private TextView dateText;
    private Context context;
    /**
     * The last chosen height and weight strings. They go back to the pickers as start values, and
     * the submit reads the text views instead.
     */
    private String heightValue;
    private String weightValue;
    /**
     * Limits the automatic trip to the login screen to one per activity instance.
     */
    private int loginRetries = 0;
    LoadingDialog loadingDialog;

    private void showDatePicker() {
        Calendar maxDate = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        String[] arr = UserManager.getInstance(context).getBirthday().split("-");
        // The birthday must be "year-month-day". Calendar months start at zero, hence the minus
        // one. For example, "2020-03-15" sets March 15 2020 as the earliest date and today as the
        // latest. Another format throws while parsing or indexing.
        minDate.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));
        View customLayout = getLayoutInflater().inflate(R.layout.custom_timeset_layout, null);
        DatePickerDialog dialog = new DatePickerDialog(context, customLayout, "记录时间",
                dateText.getText().toString(), minDate, maxDate);
        dialog.setOnDateSetListener(this);
        dialog.showPicker();
    }

    private void showLoadingDialog() {
        // Created once and reused for later submits.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void submitRecord() {
        Analytics.onEvent(this, "heightandweight_add_counting");
        Map<String, String> params = new HashMap<String, String>();

        // An empty field is sent as null, which allows a record with only height or only weight.
        // validateInput guarantees that at least one is present.
        params.put("height", TextUtils.isEmpty(heightText.getText().toString()) ? null : heightText.getText().toString());
        params.put("weight", TextUtils.isEmpty(weightText.getText().toString()) ? null : weightText.getText().toString());
        // Any baby not flagged as a boy is sent as "2".
        params.put("bb_sex", UserManager.getInstance(this).isBabyBoy() ? "1" : "2");
        params.put("bb_birthday", UserManager.getInstance(this).getBirthday());
        params.put("record_date", dateText.getText().toString());
		if (record != null) {
			params.put("id", record.getId());
		}

        UrlBuilder.buildParams(params);
        // Which endpoint is used depends only on whether a record was passed in. The callback is
        // built with this activity and can reach its loading dialog.
        JsonRequest2<WHResultBean> request = new JsonRequest2<WHResultBean>(record == null ? ApiUrls.HEIGHT_WEIGHT_ADD
																	: ApiUrls.HEIGHT_WEIGHT_UPDATE, params, WHResultBean.class,
                new SaveRecordCallback(this, this));
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    private boolean validateInput() {
        boolean valid = false;
        // Both values may not be empty, but one of them may be. The date must always be set.
        if (TextUtils.isEmpty(heightText.getText().toString()) && TextUtils.isEmpty(weightText.getText().toString())) {
            ToastUtils.show("宝宝的身高体重不能都为空哦~");
        } else if (TextUtils.isEmpty(dateText.getText().toString())) {
            ToastUtils.show("宝宝的身高体重记录日期不能为空哦~");
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Runs on every resume. Example: while logged out, the first resume raises loginRetries from 0
     * to 1 and opens login (request 19). If the user returns still logged out, the next resume
     * sees 1, which is not below 1, and closes this screen.
     */
    public void requireLogin() {
        if (!UserManager.getInstance(this).isLogin()) {
            if (loginRetries < 1) {
                loginRetries++;
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 19);// 进入登陆页面
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDateSet(String date) {
        dateText.setText(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers share request code 1, so the result code decides the field. RESULT_OK is
        // height and RESULT_CANCELED is weight.
        if(1 == requestCode){
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null && data.hasExtra("data")) {
					heightValue = data.getStringExtra("data");
					heightText.setText(heightValue);
				}
				break;
			case Activity.RESULT_CANCELED:
				// A picker closed by back also gives RESULT_CANCELED, but with null data, so this
				// check leaves the weight unchanged.
				if (data != null && data.hasExtra("data")) {
					weightValue = data.getStringExtra("data");
					weightText.setText(weightValue);
				}
				break;

			}
		}
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ibBack://返回
                finish();
                break;
            case R.id.llBlhight://身高
                startActivityForResult(new Intent(this, ADDHeightActivity.class).putExtra("data", heightValue), 1);
                break;
            case R.id.llBlweight://体重
                startActivityForResult(new Intent(this, ADDWeightActivity.class).putExtra("data", weightValue), 1);
                break;
            case R.id.llTime:
                showDatePicker();
                break;
            case R.id.bEdittime:
                if (validateInput()) {
                    // The dialog is shown before the request is queued. The request's callback is
                    // then the only path that can close it.
                    showLoadingDialog();
                    submitRecord();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_heigth_weigth);

        TextView tv = (TextView) findViewById(R.id.tvCommcontrol);
        tv.setText("身高和体重");
        tv.setTextSize(20);

        findViewById(R.id.ibBack).setOnClickListener(this);
        context = this;
        findViewById(R.id.llBlhight).setOnClickListener(this);
        findViewById(R.id.llTime).setOnClickListener(this);
        findViewById(R.id.llBlweight).setOnClickListener(this);
        findViewById(R.id.bEdittime).setOnClickListener(this);
        heightText = (TextView) findViewById(R.id.tvBth);
        weightText = (TextView) findViewById(R.id.tvbw);
        dateText = (TextView) findViewById(R.id.tv_time);
        // Defaults to today. An edited record's date replaces this below.
        dateText.setText(DateUtils2.getToday());
        if (getIntent().hasExtra("key_data")) {
            record = (WeHeRecordBean) getIntent().getSerializableExtra("key_data");
        }

        // Optional start values from the caller. A record passed with non-empty values overrides
        // them.
        if (getIntent().hasExtra("key_w")) {
            weightValue = getIntent().getStringExtra("key_w");
        }

        if (getIntent().hasExtra("key_h")) {
            heightValue = getIntent().getStringExtra("key_h");
        }

        if (record != null) {
			if (!StringUtils.isEmpty(record.getHeight())) {
				heightValue = record.getHeight();
			}

			if (!StringUtils.isEmpty(record.getWeight())) {
				weightValue = record.getWeight();
			}
            // The text views show the record as it is, even an empty field. Only the picker start
            // values are guarded against empties.
            heightText.setText(record.getHeight());
            weightText.setText(record.getWeight());
            dateText.setText(record.getRecord_date());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs here rather than in onCreate so that it is repeated when the login
        // screen returns.
        requireLogin();
    }
}
