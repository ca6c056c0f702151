/*
 * Runs the final registration step, where the user chooses a username and password. The phone
 * number and code arrive as the "phone_num" and "vcode" extras. validateInput checks the username
 * length, the password length and PasswordValidator before register posts all four values to
 * PHONE_REGISTER, with the response going to RegisterUserListener. syncBabyInfo sends the
 * pregnancy mode and baby details held by UserManager and BabyInfoManager. The show-password
 * button switches the password field between masked and plain text.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.bean.LoginUserBean;
import cn.albevex.pregnant.bean.SyncBean;
import cn.albevex.pregnant.storage.BabyInfoManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.PasswordValidator;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

/** 设置密码 */
public class PhoneRegisterActivity2 extends BaseActivity {
	LoadingDialog loadingDialog;
	/**
	 * Found from tv_password_strength. It is not updated within this class.
	 */
	TextView tipView;
	/**
	 * Username input
	 */
	private EditText usernameInput;
	/**
	 * Password enter
	 */
	private EditText passwordInput;
	private String phoneNumber;
	/**
	 * Verification code
	 */
	private String verifyCode;
	private String username;
	private String password;
	/**
	 * The UserManager instance that supplies mode, baby sex, nickname and hash to syncBabyInfo.
	 */
	UserManager userInfo;
	/**
	 * Show or plaintext display ciphertext passwords
	 */
	private boolean passwordVisible;
	/**
	 * Username tab prompt
	 */
	private TextView noticeView;
	
	private void initViews() {
		userInfo = UserManager.getInstance(this);
		noticeView = (TextView) findViewById(R.id.tv_is_username_right);
		// Two font spans: a grey explanation of what the username is for, then a red warning that
		// it cannot be changed after registration.
		String noticeHtml = "<font color='#868583'>用户名将是您在孕育管家发帖回帖的标识哦，请设置一 个独一无二的用户名</font>，<font color='red'>注意用户名填写后将不能更改！</font> ";
			noticeView.setText(Html.fromHtml(noticeHtml));
		tipView = (TextView) findViewById(R.id.tv_password_strength);

		loadingDialog = new LoadingDialog(this);
		Intent intent = getIntent();

		// GONE removes the download icon from the layout, while the earlier steps only make it
		// INVISIBLE.
		findViewById(R.id.iv_download).setVisibility(View.GONE);
		// set return btn listener
		findViewById(R.id.backBtn).setOnClickListener(this);
		// set buttion listener
		findViewById(R.id.submit).setOnClickListener(this);
		
		findViewById(R.id.show_pwd).setOnClickListener(this);

		((TextView) findViewById(R.id.titlebar_title))
				.setText(R.string.phone_register);

		usernameInput = (EditText) findViewById(R.id.register_username);
		passwordInput = (EditText) findViewById(R.id.pwd);
		// Either field stays null when its extra is missing and is then sent as null by register.
		if (intent.hasExtra("phone_num")) {
			phoneNumber = intent.getStringExtra("phone_num");
		}
		if (intent.hasExtra("vcode")) {
			verifyCode = intent.getStringExtra("vcode");
		}
	}


	/**
	 * username and password must come from a validateInput call that passed. onClick runs it
	 * first.
	 */
	private void register() {
		LoadingDialog.showLoadingWithMessage(loadingDialog,
				R.string.register_waitting);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		params.put("phonenumber", phoneNumber);
		params.put("vcode", verifyCode);
		JsonRequest2<LoginUserBean> request = new JsonRequest2<LoginUserBean>(
				ApiUrls.PHONE_REGISTER, UrlBuilder.buildParams(params),
				LoginUserBean.class,
				new RegisterUserListener(this, this));

		RequestManager.getInstance(this).add(request, getRequestTag());
	}



	/**
	 * Not called within this class. Pregnant maps to mode "1", otherwise "2". A boy maps to bb_sex
	 * "1", otherwise "2". The request is added with a null tag instead of getRequestTag().
	 */
	final void syncBabyInfo() {
		
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("unid", BabyInfoManager.getInstance(this).getUnid());
		params.put("mode", userInfo.isPregnant() ? "1" : "2");
		params.put("bb_sex", userInfo.isBabyBoy() ? "1" : "2");
		params.put("bb_nickname", userInfo.getBabyNickname());
		params.put("hash", userInfo.getHash());
		JsonRequest2<SyncBean> request = new JsonRequest2<SyncBean>(
				ApiUrls.SYNC_BABY_INFO, UrlBuilder.buildParams(params),
				SyncBean.class, new SyncBabyListener(this, this));
		RequestManager.getInstance(this).add(request, null);


	}
	/**
	 * Parameter validation
	 * */
	private boolean validateInput() {
		Animation shakeAnim = AnimationUtils.loadAnimation(
				PhoneRegisterActivity2.this, R.anim.shake_anim);
		username = usernameInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		// The username length comes from AppUtils.getTextLength, while the password uses the plain
		// String length.
		int usernameLength = AppUtils.getTextLength(username);// 获得长度
		int passwordLen = password.length();
		// The checks run in order and stop at the first failure. The username must be 3 to 15. The
		// password must be 8 to 20 characters: "abc1234" (7) fails, while an 8-character one goes
		// on to PasswordValidator. Both password failures show the same toast.
		if (usernameLength < 3 || usernameLength > 15) {
			usernameInput.startAnimation(shakeAnim);
			usernameInput.requestFocus();
			ToastUtils.show(R.string.well_username_length_tip);
			return false;
		} else if (passwordLen < 8 || passwordLen > 20) {
			passwordInput.startAnimation(shakeAnim);
			passwordInput.requestFocus();
			ToastUtils.show(R.string.well_password_length_tip);
			return false;
		} else if (!PasswordValidator.isValid(password)) {
			passwordInput.startAnimation(shakeAnim);
			passwordInput.requestFocus();
			ToastUtils.show(R.string.well_password_length_tip);
			return false;
		}
		return true;
	}


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.submit: {
			if (validateInput()) {
				register();
			}
			break;
		}
		case R.id.show_pwd: {
			// Switches between masked and plain text, then flips the flag so the next tap reverses
			// it.
			if (passwordVisible) {
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			passwordVisible = !passwordVisible;
			// Puts the cursor back at the end of the text after the transformation change.
			passwordInput.setSelection(passwordInput.getText().toString()
					.length());
			break;
		}
		case R.id.backBtn: {
			finish();
			break;
		}
		default:
			break;
		}
		// Base click handling runs after every case.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_register2);

		initViews();
	}

}
