/*
 * Runs the reset-password step for a phone number passed in by the previous screen, where the user
 * enters a verification code and a new password. onCreate starts the resend countdown without
 * requesting a code, and later resend clicks request one again with the stored country code. A
 * Timer schedules a CountdownTask every second, and CountdownHandler counts the resend button down
 * from 180 and re-enables it at zero. Submit first runs validateInput, which fills the fields that
 * submitReset sends; ResetCallback receives the server reply.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.bean.ResetBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 重置密码
 */
public class ResetPasswdActivity extends BaseActivity {
	private EditText codeEdit, passwordEdit, confirmEdit;
	private TextView sendCodeButton;
	private String phoneNumber, verifyCode, password, confirmPassword;
	/**
	 * The country code the first code was sent with (the "ccode" extra), sent again on a resend.
	 */
	private String countryCode;
	LoadingDialog progressDialog;
	/**
	 * Seconds left before a resend is allowed. CountdownHandler decrements this once per message
	 * and sets it back to 180 when it reaches 0.
	 */
	private int countdown = 180;
	private Timer timer;
	CountdownHandler handler;
	private boolean firstStart = true;

	private void initViews() {
		findViewById(R.id.title_reflesh_btn).setVisibility(View.GONE);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		((TextView) findViewById(R.id.title_name_tv)).setText("密码重置");
		handler = new CountdownHandler();
		progressDialog = new LoadingDialog(this);

		codeEdit = (EditText) findViewById(R.id.verify_code);
		passwordEdit = (EditText) findViewById(R.id.password);
		confirmEdit = (EditText) findViewById(R.id.confirm_password);
		sendCodeButton = (TextView) findViewById(R.id.reset_send_button);
		sendCodeButton.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent.hasExtra("phone_num")) {
			phoneNumber = intent.getStringExtra("phone_num");
		}
		// getStringExtra returns null when the extra is absent, and that null is then put as-is
		// into the resend parameters.
		countryCode = intent.getStringExtra("ccode");
	}

	/**
	 * Sends the password and verifyCode fields that validateInput sets, so it must run only after
	 * validateInput has returned true, as onClick arranges.
	 */
	private void submitReset() {
		if (progressDialog != null) {
			progressDialog.show();
			progressDialog.setMessageRes(R.string.reset_password_loading);
		}
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("phonenumber", phoneNumber);
		parameters.put("password", password);
		parameters.put("vcode", verifyCode);
		JsonRequest2<ResetBean> request = new JsonRequest2<ResetBean>(ApiUrls.RESET_PASSWORD_URL, UrlBuilder.buildParams(parameters), ResetBean.class, new ResetCallback(this, this));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	private void startCountdown() {
		// firstStart is true only during the first call from onCreate, so opening the screen starts
		// the countdown without asking for a code; later resend clicks, made after firstStart turns
		// false, do send the request.
		if (!firstStart) {
			requestVerifyCode();
		}
		// A disabled button gets no clicks, so no second Timer can start while this one runs;
		// CountdownHandler re-enables it at zero.
		sendCodeButton.setEnabled(false);
		timer = new Timer();
		// The first run is due now (new Date()) and then every 1000 ms. Each call replaces the
		// timer field, and CountdownHandler and onDestroy cancel only the one it holds.
		timer.schedule(new CountdownTask(this), new Date(), 1000);
	}

	/**
	 * Trims the three inputs into fields and checks them in order: the code must be exactly 4
	 * characters, the password 6 to 20, and the confirmation must match. The first failing check
	 * shakes and focuses its field, shows a toast and returns false. For example, code "12345"
	 * fails at once, even if the passwords also differ.
	 */
	private boolean validateInput() {
		boolean valid = false;
		Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		verifyCode = codeEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		confirmPassword = confirmEdit.getText().toString().trim();
		int codeLen = verifyCode.length();
		int pwdLen = password.length();

		if (codeLen != 4) {
			ToastUtils.show(R.string.invalid_num);
			codeEdit.startAnimation(shakeAnim);
			codeEdit.requestFocus();
		} else if (pwdLen < 6 || pwdLen > 20) {
			passwordEdit.startAnimation(shakeAnim);
			passwordEdit.requestFocus();
			ToastUtils.show(this, "密码不能少于6个字符，不能多于20个字符");
		} else if (!confirmPassword.equals(password)) {
			confirmEdit.startAnimation(shakeAnim);
			confirmEdit.requestFocus();
			ToastUtils.show(this, "密码不一致");
		} else {
			valid = true;
		}
		return valid;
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
		JsonRequest2<RegisterCodeBean> codeRequest = new JsonRequest2<RegisterCodeBean>(ApiUrls.SEND_CODE_URL, UrlBuilder.buildParams(parameters), RegisterCodeBean.class, new RequestCodeCallback(this, this));
		RequestManager.getInstance(this).addRequest(codeRequest, getRequestTag());
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.submit:
			if (validateInput()) {
				submitReset();
			}
			break;
		case R.id.reset_send_button:
			startCountdown();
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset);

		initViews();

		startCountdown();
		firstStart = false;
	}

	class CountdownHandler extends Handler {

		private CountdownHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// The text shows the value before the decrement, so the first message shows 180. The
			// button re-enables right after the message that shows 1, which makes 180 messages in
			// all.
			sendCodeButton.setText("重新发送(" + countdown + ")");
			countdown--;
			if (countdown == 0) {
				sendCodeButton.setBackgroundResource(R.drawable.btn_green_bg);
				sendCodeButton.setEnabled(true);
				countdown = 180;
				sendCodeButton.setText("重新发送");
				// Stopping the timer ends the ticks. Because countdown was reset to 180, the next
				// startCountdown begins a full period.
				timer.cancel();
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// startCountdown in onCreate always sets timer, so it is non-null here.
		timer.cancel();
		super.onDestroy();
	}
}
