/*
 * Runs the second step of phone registration. It shows the phone number passed from step one and
 * prefills any code from the "phone_register_code" extra. A 180-second countdown locks the resend
 * button. The countdown begins in onCreate without a new request, while later resend taps request
 * a new code and restart it. Submit checks for a 4-character code and sends it to
 * REGISTER_VERIFY_CODE, with the response going to VerifyCodeListener. An OK result from a later
 * screen finishes this one with OK.
 */
package cn.albevex.pregnant;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.bean.RegisterCodeUpStreamBean;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

/** 手机注册 */
public class PhoneRegisterActivity1 extends BaseActivity {
	/**
	 * Shown through showLoadingWithMessage before each request. It is not dismissed within this
	 * class.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Account phone input
	 */
	private TextView phoneView;
	/**
	 * Verification code input
	 */
	private EditText codeInput;
	/**
	 * Get verification code
	 */
	private TextView sendCodeButton;
	/**
	 * Taken from the "phone_num" extra. It is both displayed and sent with resend and verify
	 * requests.
	 */
	String phoneNumber;
	/**
	 * The country code the first code was sent with (the "ccode" extra), sent again on a resend.
	 */
	private String countryCode;
	/**
	 * The handler shows this value and then decrements it. The button reads 180 down to 1. When
	 * the message showing 1 brings it to 0, the button is re-enabled and the value resets to 180.
	 */
	int countdownSeconds = 180;
	/**
	 * True only during the startCountdown call in onCreate, so the code requested by step one is
	 * not requested again. onCreate clears it right after.
	 */
	private boolean firstStart = true;
	/**
	 * A new Timer is created on each startCountdown. It is cancelled when the count reaches 0 and
	 * in onDestroy.
	 */
	private Timer countdownTimer;
	
	/**
	 * Read from the "is_verify" extra, defaulting to false. Nothing else in this class reads it.
	 */
	boolean isVerify=false;
	/**
	 * The trimmed code stored by validateCode and sent by verifyCode.
	 */
	String smsCode;

	/**
	 * Built in initViews, which runs from onCreate on the main thread. It is therefore bound to
	 * the main looper and may touch views.
	 */
	CountdownHandler countdownHandler;
	
	/**
	 * Automatically read from sms code
	 */
	String registerCode;
	/**
	 * Set when the sms composer was opened
	 */
	private boolean smsSent = false;
	

	
	/**
	 * Initialize and customize the view
	 * */
	private void initViews() {
		codeInput = (EditText) findViewById(R.id.vcode);
		loadingDialog = new LoadingDialog(this);
		Intent intent = getIntent();		
		countdownHandler = new CountdownHandler();
		//hide download
		findViewById(R.id.iv_download).setVisibility(View.INVISIBLE);
		//set return btn listener
		findViewById(R.id.backBtn).setOnClickListener(this);
		//set submit btn listener
		findViewById(R.id.submit).setOnClickListener(this);
		//set title
		((TextView) findViewById(R.id.titlebar_title)).setText("手机注册");
		sendCodeButton = (TextView) findViewById(R.id.get_vcode);
		//set resend listener
		sendCodeButton.setOnClickListener(this);
		phoneView = (TextView) findViewById(R.id.register_phone_count_tv);
		if (intent.hasExtra("phone_num")) {
			phoneNumber = intent.getStringExtra("phone_num");
			phoneView.setText(phoneNumber);
		}

		// null when the extra is missing. A resend then sends a null ccode.
		countryCode = intent.getStringExtra("ccode");

		if(intent.hasExtra("phone_register_code")){
			registerCode = intent.getStringExtra("phone_register_code");
			codeInput.setText(registerCode);
		}



		isVerify = intent.getBooleanExtra("is_verify",false);


	}

	/**
	 * Same flow as step one. Returning from the messaging app lets onResume copy registerCode into
	 * the input.
	 */
	final void openSmsComposer(String accessNumber, String smsBody) {
		smsSent = true;
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + accessNumber));
        sendIntent.putExtra("sms_body", smsBody);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device sends texts: there is nothing to come back from.
            smsSent = false;
            ToastUtils.show(R.string.sms_app_missing);
        }
	}
	/**
	 * Start count timer
	 * */
	private void startCountdown() {
		// Skipped on the first call from onCreate. Each later tap on the resend button requests a
		// new code before restarting the countdown.
		if (!firstStart) {
			resendCode();
		}
		countdownTimer = new Timer();
		// The button stays disabled until the handler's count reaches 0, so it cannot be tapped
		// mid-countdown.
		sendCodeButton.setBackgroundResource(R.drawable.btn_get_vcode_pressed);
		sendCodeButton.setEnabled(false);
		//do it the first time
		countdownTimer.schedule(new CountdownTask(this), new Date(), 1000);
	}

    /**
	 * Call server interface to send verification code
	 * */
    private void resendCode() {
        LoadingDialog.showLoadingWithMessage(loadingDialog, R.string.send_vcode);

        // Uses the same parameters as step one's request. The response goes to ResendCodeListener
        // instead.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phonenumber", phoneNumber);
        params.put("type", "reg");
        params.put("ccode", countryCode);
        params.put("upstream", "1");
        JsonRequest2<RegisterCodeUpStreamBean> request = new JsonRequest2<RegisterCodeUpStreamBean>(ApiUrls.REGISTER_SEND_CODE,
                UrlBuilder.buildParams(params), RegisterCodeUpStreamBean.class,
                new ResendCodeListener(this, this));

        RequestManager.getInstance(this).add(request, getRequestTag());
    }

	/**
	 * Call server interface verification
	 * */
	private void verifyCode() {
		LoadingDialog.showLoadingWithMessage(loadingDialog, R.string.validating_vcode);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phonenumber", phoneNumber);
		params.put("vcode", smsCode);
		JsonRequest2<RegisterCodeBean> request = new JsonRequest2<RegisterCodeBean>(
				ApiUrls.REGISTER_VERIFY_CODE, UrlBuilder.buildParams(params),
				RegisterCodeBean.class,
				new VerifyCodeListener(this, this));

		RequestManager.getInstance(this).add(request, getRequestTag());

	}

	/**
	 * The parameter test
	 * */
	private boolean validateCode() {
		smsCode = codeInput.getText().toString().trim();
		Animation shakeAnim = AnimationUtils.loadAnimation(
				PhoneRegisterActivity1.this, R.anim.shake_anim);
		// Exactly 4 characters after trimming. " 1234 " passes, while "123" and "12345" are
		// rejected.
		if (smsCode.length() != 4) {
			ToastUtils.show(R.string.your_input_vaildcode);
			codeInput.startAnimation(shakeAnim);
			codeInput.requestFocus();
			return false;
		} 
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result ends this screen with OK, and PhoneRegisterActivity then finishes itself
		// through its default branch.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.submit:
			// verification code
			if (validateCode()) {
				verifyCode();
			}
			break;
		case R.id.get_vcode:
			startCountdown();
			break;

		case R.id.backBtn: {
			finish();
			break;
		}
		default:
			break;
		}

		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_register1);
		initViews();
		// Starts the first countdown while firstStart is still true. The line below then clears
		// it, so only later taps resend.
		startCountdown();
		firstStart = false;
	}

	@Override
	protected void onDestroy() {
		// startCountdown in onCreate always creates the timer, so it exists here. Cancelling stops
		// further ticks once the screen is gone.
		countdownTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// registerCode comes only from the intent extra or from code outside this class. The check
		// needs it non-empty and a composer having been opened.
		if(registerCode != null && !"".equals(registerCode) && smsSent){
			smsSent = false;
			if(codeInput != null){
				codeInput.setText(registerCode);
			}
		}
	}

	/**
	 * Updates the resend button's countdown text on each message and restores the button once the
	 * count runs out.
	 */
	class CountdownHandler extends Handler {
		private CountdownHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			sendCodeButton.setText("重新发送(" + countdownSeconds + ")");
			countdownSeconds--;
			// At 0, the background, enabled state, count and label are all restored, and the timer
			// is cancelled so no further messages decrement it.
			if (countdownSeconds == 0) {
				// re-paint the background
				sendCodeButton.setBackgroundResource(R.drawable.btn_get_vcode);
				sendCodeButton.setEnabled(true);
				countdownSeconds = 180;
				sendCodeButton.setText(R.string.get_vcode);
				countdownTimer.cancel();
			}
			super.handleMessage(msg);
		}
	}
	

}
