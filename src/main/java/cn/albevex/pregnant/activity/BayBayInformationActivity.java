/*
 * Edits the baby's nickname, sex and birthday, and saves them locally or on the server. onCreate
 * fills the form from UserManager. Save runs validateInput and then submitBabyInfo. A logged-out
 * user either goes to login (request code 21, which restarts the app on success) or has the data
 * saved locally by saveAndFinish. A logged-in user's data is sent through BabyInfoCallback. Unless
 * the "key_baby_swich" extra is true, the loading dialog is created and shown while the gift
 * status is fetched. hideLoading dismisses it.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.BaByInfortionBean;
import cn.albevex.pregnant.bean.GiftstatusBean;
import cn.albevex.pregnant.content.BabyDataHelper;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.DatePickerDialog;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 设置宝宝信息
 */
public class BayBayInformationActivity extends BaseActivity {
    private Context context;
    TextView birthdayText;
    TextView nicknameText;
    RadioButton boyRadio;
    RadioButton girlRadio;
    LoadingDialog loadingDialog;
    /**
     * Set from the "key_auto_switch_change" intent extra. When true, saveAndFinish logs an
     * analytics event.
     */
    public boolean autoSwitchChange = false;
    public boolean babySwitch = false;

    /**
     * 把宝宝信息保存到本地并关闭页面
     */
    final void saveAndFinish(){
        if(autoSwitchChange){
            Analytics.onEvent(this, "homeBB_change_BBinfook");
        }
        UserManager um = UserManager.getInstance(this);
        um.setBabyNickname(nicknameText.getText().toString().trim());
        um.setBabyIsBoy(boyRadio.isChecked());
        um.setBabyBirthday(birthdayText.getText().toString());
        um.setBabyInfoPending(false);
        List<Integer> ids = UserManager.getInstance(context).getPendingIds();
        if (ids != null) {
            for(Integer id:ids){
                BabyDataHelper.refresh(context, new int[]{id});
            }
            UserManager.getInstance(context).clearPendingIds();
        }
        setResult(RESULT_OK);
        finish();
    }

    private void submitBabyInfo() {
        UserManager um = UserManager.getInstance(this);
        // A logged-out user is sent to login only when the sheep_linear view is showing. Otherwise
        // the form is saved locally and no request is made.
        if (!um.isLogin()) {
            if (findViewById(R.id.sheep_linear).getVisibility() == View.VISIBLE) {
                startActivityForResult(new Intent(this, LoginActivity.class), 21);
            } else {
                saveAndFinish();
            }
            return;
        }

        showLoading();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("bb_birthday", birthdayText.getText().toString());
        // The server sex code is "1" for boy and "2" otherwise, so girl is also the value when
        // neither radio is checked.
        params.put("bb_sex", boyRadio.isChecked()?"1":"2");
        params.put("bb_nickname", nicknameText.getText().toString().trim());
        params.put("mode", "2");
        params.put("cityname", UserManager.getInstance(this).getCityName());

        JsonRequest2<BaByInfortionBean> request = new JsonRequest2<BaByInfortionBean>(true,
                ApiUrls.BABY_INFO_URL, BaByInfortionBean.class, new BabyInfoCallback(this, this)
        );

        request.setParams(UrlBuilder.buildParams(params));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * Checks run in a fixed order and stop at the first failure. That field shakes and takes
     * focus, and one toast is shown. The nickname length, from AppUtils.getTextLength, must be 2
     * to 10. For example, a length of 11 fails the second branch.
     */
    private boolean validateInput() {
        boolean isValid = true;

        String name = nicknameText.getText().toString().trim();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.message);

        int len = AppUtils.getTextLength(name);
        if (len < 1) {
            nicknameText.startAnimation(animation);
            nicknameText.requestFocus();
            ToastUtils.show("宝宝昵称不能为空!");

            isValid = false;
        } else if (len < 2 || len > 10) {
            nicknameText.startAnimation(animation);
            nicknameText.requestFocus();

            ToastUtils.show(R.string.baby_name_illegal);

            isValid = false;
        } else if (!StringUtils.isNormalText(name)) {
            nicknameText.startAnimation(animation);
            nicknameText.requestFocus();

            ToastUtils.show("宝宝昵称不可带有特殊字符！");

            isValid = false;
        }else if(StringUtils.isEmpty(birthdayText.getText().toString().trim())){
            birthdayText.startAnimation(animation);
            birthdayText.requestFocus();
            ToastUtils.show("宝宝出生日期不能为空");
            isValid = false;
        }

        return isValid;
    }

    private void showBirthdayPicker() {
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        // Moves minDate back by the number of days since 2010-01-01, making that the earliest date
        // in the picker. maxDate stays at today, so future birthdays cannot be picked. If
        // daysSince returns 100, minDate is 100 days ago.
        minDate.add(Calendar.DATE, (int) -(DateUtils2.daysSince("2010-01-01")));//最小选择2010-01-01

        DatePickerDialog dlg = new DatePickerDialog(this, birthdayText, "请设置宝宝生日", birthdayText
                .getText().toString(), minDate, maxDate);
        dlg.setOnDateSetListener(new BabyInfoTextListener(this));
        dlg.showPicker();
    }

    /**
     * The null check matters: loadingDialog is only created in onCreate when babySwitch is false,
     * and submitBabyInfo calls this method on either path.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
            loadingDialog.setMessageRes(R.string.modify_baby);
        }
    }

    final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void loadGiftStatus() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = UrlBuilder.buildUrl(ApiUrls.GIFT_STATUS_URL, params);
        JsonRequest2<GiftstatusBean> request = new JsonRequest2<GiftstatusBean>(url, GiftstatusBean.class, new GiftStatusCallback(this, this));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21 is the login started by submitBabyInfo. On a successful login the whole
        // app is restarted rather than just returning to this form.
        if (21 == requestCode&&RESULT_OK == resultCode) {
            HomeActivity.restartApp(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.birthday_text:
                showBirthdayPicker();

                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.save_confirm://保存
                if (validateInput()) {
                    submitBabyInfo();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.activity_baby_info);
        context = this;
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        nicknameText = (TextView) findViewById(R.id.modify_nickname);
        boyRadio = (RadioButton) findViewById(R.id.boy_radio);
        girlRadio = (RadioButton) findViewById(R.id.girl_radio);
        
        birthdayText.setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("设置宝宝信息");
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.save_confirm).setOnClickListener(this);
        findViewById(R.id.login_but).setVisibility(View.GONE);
        
        nicknameText.setText(UserManager.getInstance(this).getBabyNickname());
        if (UserManager.getInstance(this).isBabyBoy()) {
            boyRadio.setChecked(true);
        } else {
            girlRadio.setChecked(true);
        }
        // A missing birthday, or one for which daysSince is negative, shows today's date instead.
        // The stored value is shown only when it is today or earlier.
        if (TextUtils.isEmpty(UserManager.getInstance(this).getBabyBirthday())) {
            birthdayText.setText(DateUtils2.getToday());
        } else {
            if(DateUtils2.daysSince(UserManager.getInstance(this).getBabyBirthday())<0){
                birthdayText.setText(DateUtils2.getToday());
            }else{
                birthdayText.setText(UserManager.getInstance(this).getBabyBirthday());
            }
        }
        autoSwitchChange = getIntent().getBooleanExtra("key_auto_switch_change",false);
        babySwitch = getIntent().getBooleanExtra("key_baby_swich", false);
        // The dialog is shown before loadGiftStatus queues its request. It is shown only on this
        // path.
        if (!babySwitch) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            loadGiftStatus();
        }
    }
    
}
