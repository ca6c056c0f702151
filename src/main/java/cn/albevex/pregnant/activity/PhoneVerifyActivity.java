/*
 * Collects a phone number and country code and asks the server to send a verification code. The
 * next button validates the trimmed input, then sendCode builds a sorted parameter map, signs it,
 * adds the country code and queues a request whose reply goes to SendCodeListener. sendCodeAgain
 * does the same with a different act value and ResendCodeListener. The area label opens
 * ChooseCountry for a result; that result updates the code and labels, while any other OK result
 * closes this screen with OK.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.bean.CountryBean;
import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.SignUtil;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.TreeMap;

public class PhoneVerifyActivity extends BaseActivity{
	private EditText phoneInput;
	String phoneNumber;
	
	LoadingDialog loadingDialog;
	String mobileText;
	private TextView countryNameView;
	private TextView countryCodeView;
	/**
	 * Sent as ccode and replaced by the number picked in ChooseCountry.
	 */
	String countryCode = "0086";
	private void initViews() {
		
		countryNameView=(TextView)findViewById(R.id.tv_area_summary);
		countryNameView.setOnClickListener(this);
		
		countryCodeView=(TextView)findViewById(R.id.tv_area_text);
		
		loadingDialog = new LoadingDialog(this);
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		findViewById(R.id.rbtn_to_second).setOnClickListener(this);
		findViewById(R.id.ibtn_home_share_bar_title).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.tv_materbar_header)).setText(R.string.find_pwd);
		phoneInput = (EditText) findViewById(R.id.uesr_name);
	}
	

	private void sendCode() {

		LoadingDialog
				.showLoadingWithMessage(loadingDialog, R.string.text_loading);
		// A TreeMap iterates in sorted key order, so SignUtil.sign sees the parameters in a fixed
		// order.
		TreeMap<String, Object> params = new TreeMap<String, Object>();

		params.put("cellphone", phoneNumber);
		// act is "1" here and "0" in sendCodeAgain; that value and the listener are the only
		// differences between the two methods.
		params.put("act", "1");

		params.put("ver", AppUtils.getVersionName(this));
		params.put("key", "YOUR_APP_KEY");
		// The signature covers only cellphone, act, ver and key, the entries present at this
		// point.
		params.put("sign", SignUtil.sign(params));

		// the country code is not part of the signed parameters
		params.put("ccode", countryCode);

		String url=AnalyticsUtils.buildUrl("http://api.example/phone/send", params);
		JsonRequest2<RegisterCodeBean> request=new JsonRequest2<RegisterCodeBean>(url,
				RegisterCodeBean.class,
				new SendCodeListener(this, this));
		RequestManager.getInstance(this).add(request,getRequestTag());
	}
	/**
	 * Same request as sendCode but with act "0" and ResendCodeListener; ccode is again added after
	 * signing.
	 */
	final void sendCodeAgain() {

		LoadingDialog
				.showLoadingWithMessage(loadingDialog, R.string.text_loading);
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("cellphone", phoneNumber);
		params.put("act", "0");

		params.put("ver", AppUtils.getVersionName(this));
		params.put("key", "YOUR_APP_KEY");
		params.put("sign", SignUtil.sign(params));
		params.put("ccode", countryCode);
		String url=AnalyticsUtils.buildUrl("http://api.example/phone/send", params);

		JsonRequest2<RegisterCodeBean> request=new JsonRequest2<RegisterCodeBean>(url,
				RegisterCodeBean.class,
				new ResendCodeListener(this, this));
		RequestManager.getInstance(this).add(request,getRequestTag());
	}
	/**
	 * Stores the trimmed input in phoneNumber, which both send methods read, so it must run before
	 * them. On failure it shows a toast, shakes the field and focuses it.
	 */
	private boolean validatePhone() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		phoneNumber = phoneInput.getText().toString().trim();
		boolean isValid = false;
		if (AppUtils.isPhoneNumber( phoneNumber)){
			isValid = true;
		} else {
			ToastUtils.show(R.string.text_phone_or_email_orror);
			phoneInput.startAnimation(shake);
			phoneInput.requestFocus();

		}

		return isValid;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// 18 is the request code used when launching ChooseCountry; the result must carry a
			// serializable country item.
			if(requestCode==18){
				CountryBean.Item item=(CountryBean.Item) data.getSerializableExtra("country");
				countryCodeView.setText(item.getNo());
				countryNameView.setText(item.getName());
				countryCode=item.getNo();
			}
			else{
				// Any other request code that returns OK passes OK back to this screen's caller
				// and closes it.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.rbtn_to_second:
				if (validatePhone()) {
					sendCode();
				}
				break;
			case R.id.ibtn_back:
				finish();
				break;
			case R.id.tv_area_summary:
				// There is no break after this case; control drops into default, which only
				// breaks.
				Intent intent = new Intent(PhoneVerifyActivity.this, ChooseCountry.class);
				startActivityForResult(intent, 18);
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_verify);
		initViews();
	}
}
