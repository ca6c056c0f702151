/*
 * Collects a phone number and country code and requests a password-reset verification code, sent
 * with type "repass". The send button runs checkPhoneNumber, and only a valid number (flag 1)
 * leads to requestVerifyCode, whose reply goes to RetrieveCodeCallback. The country picker is
 * started with request code 18, and its result replaces the shown and sent country code. Any other
 * OK result closes this screen with RESULT_OK. A return-to-login dialog is built up front, and its
 * link is handled by this onClick.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.activity.ChooseCountry;
import cn.albevex.pregnant.bean.CountryBean;
import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */
public class RetrievePasswdActivity extends BaseActivity {
	private EditText phoneEdit;
	private TextView countryNameView, countryCodeView, loginLink;
	LoadingDialog progressDialog;
	String phoneNumber;
	AlertDialog returnLoginDialog;
	/**
	 * Sent as "ccode" until the user picks a country from ChooseCountry.
	 */
	String countryCode = "0086";

	private void initViews() {
		countryNameView = (TextView) findViewById(R.id.country);
		countryNameView.setOnClickListener(this);
		countryCodeView = (TextView) findViewById(R.id.country_code);
		phoneEdit = (EditText) findViewById(R.id.phone_num);
		((TextView) findViewById(R.id.title_name_tv)).setText("找回密码");
		findViewById(R.id.title_reflesh_btn).setVisibility(View.GONE);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.register_send_button).setOnClickListener(this);
		progressDialog = new LoadingDialog(this);

		// The dialog is only built here, not shown. Its link's clicks come back to this activity's
		// onClick under dialog_return_login_link.
		returnLoginDialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_return_login, null);
		loginLink = (TextView) view.findViewById(R.id.dialog_return_login_link);
		loginLink.setOnClickListener(this);
		returnLoginDialog.setView(view, 0, 0, 0, 0);
	}

	/**
	 * Stores the trimmed input in phoneNumber, which requestVerifyCode sends. Returns 1 for a
	 * number that AppUtils.isPhoneNumber accepts, 2 for a non-empty number it rejects and 3 for
	 * empty input. Cases 2 and 3 shake and focus the field and show their own toast.
	 */
	private int checkPhoneNumber() {
		phoneNumber = phoneEdit.getText().toString().trim();
		int msgId = R.string.empty_phone;
		int flag = 0;
		Animation shakeAnim = AnimationUtils
				.loadAnimation(this, R.anim.shake);
		if (phoneNumber.length() > 0) {
			// 验证手机号码格式
			if (AppUtils.isPhoneNumber(phoneNumber)) {
				flag = 1;
			} else {
				phoneEdit.startAnimation(shakeAnim);
				phoneEdit.requestFocus();
				msgId = R.string.tip_invalid_phone;
				flag = 2;
				ToastUtils.show(msgId);
			}
		} else {
			phoneEdit.startAnimation(shakeAnim);
			phoneEdit.requestFocus();
			ToastUtils.show(msgId);
			flag = 3;
		}
		return flag;
	}

	private void requestVerifyCode() {
		if (progressDialog != null) {
			progressDialog.show();
			progressDialog.setMessageRes(R.string.sending_code_loading);
		}
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("phonenumber", phoneNumber);
		parameters.put("type", "repass");
		parameters.put("ccode", countryCode);
		JsonRequest2<RegisterCodeBean> codeRequest = new JsonRequest2<RegisterCodeBean>(ApiUrls.SEND_CODE_URL, UrlBuilder.buildParams(parameters), RegisterCodeBean.class, new RetrieveCodeCallback(this, this));
		RequestManager.getInstance(this).addRequest(codeRequest, getRequestTag());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// 18 is the request code used when opening ChooseCountry in onClick. The chosen item's
			// number updates both the label and the code that will be sent.
			if (requestCode == 18) {
				CountryBean.Item country = (CountryBean.Item) data.getSerializableExtra("country");
				countryCodeView.setText(country.getNo());
				countryNameView.setText(country.getName());
				countryCode = country.getNo();
			} else {
				// Any other request code that returns RESULT_OK closes this screen and passes
				// RESULT_OK on to whoever started it.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.register_send_button:
			int flag = checkPhoneNumber();
			if (flag == 1) {
				requestVerifyCode();
			}
			break;
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.country:
			startActivityForResult(new Intent(this, ChooseCountry.class), 18);
			break;
		// This case has no break and falls into default, which only breaks, so nothing more
		// happens.
		case R.id.dialog_return_login_link:
			returnLoginDialog.dismiss();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_retrieve);

		initViews();
	}
}
