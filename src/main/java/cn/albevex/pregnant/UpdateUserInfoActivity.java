/*
 * Asks for a username after a third-party sign-in, then either registers it or hands it back.
 * initView reads the sign-in data from the launching intent. On save, validateName checks and
 * stores the name; the WeChat flow then returns the name and WeChat info to the caller, while
 * other flows post a registration to the Weibo or openid endpoint and return the response under
 * "json" on success.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.bean.LoginUserBean;
import cn.albevex.pregnant.bean.WeChatUserInfo;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

public class UpdateUserInfoActivity extends BaseActivity {

	private String openId;
	private String username;
	private String accessToken;
	/**
	 * Defaults to true, so without an openid extra the Weibo endpoint and the weibo_uid key are
	 * used.
	 */
	private boolean isSina = true;
	private EditText nameInput;
	LoadingDialog loadingDialog;

	private WeChatUserInfo wechatInfo;
	private boolean isWechat = false;

	private void initView() {
		loadingDialog = new LoadingDialog(this);
		nameInput = (EditText) findViewById(R.id.username);
		Intent intent = getIntent();
		// The four sign-in extras are read only when openid is present; otherwise they stay null.
		if (intent.hasExtra("openid")) {
			openId = intent.getStringExtra("openid");
			isSina = intent.getBooleanExtra("is_sina", true);
			username = intent.getStringExtra("username");
			accessToken = intent.getStringExtra("access_token");
		}
		if (intent.hasExtra("is_wechat")) {

			isWechat = intent.getBooleanExtra("is_wechat", false);
			wechatInfo = (WeChatUserInfo) intent
					.getSerializableExtra("wechatbean");
		}
		// Prefills a non-empty name and puts the cursor at its end.
		if (username != null && !"".equals(username)) {
			nameInput.setText(username);
			nameInput.setSelection(username.length());
		}
		((TextView) findViewById(R.id.title_name))
				.setText(R.string.save_personal_information);
		findViewById(R.id.shop).setVisibility(View.GONE);
		findViewById(R.id.left_icon).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	/**
	 * Also stores the trimmed text in username, which submitUserInfo and the WeChat result read
	 * afterwards. Length comes from AppUtils.getTextLength: below 1 shakes and focuses the field,
	 * 1 to 2 or above 20 shows the range message, and 3 to 20 passes.
	 */
	private boolean validateName() {
		boolean result = false;

		username = nameInput.getText().toString().trim();
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		int length = AppUtils.getTextLength(username);
		if (length < 1) {
			nameInput.startAnimation(shake);
			nameInput.requestFocus();
			ToastUtils.show(R.string.username_can_not_be_empty);
		} else if (length < 3 || length > 20) {
			ToastUtils.show(R.string.name_needbe_3_20_words_and_must_be_Chinese_or_English);
		} else {
			result = true;
		}
		return result;
	}

	private void submitUserInfo() {
		if (loadingDialog != null) {
			loadingDialog.show();
			loadingDialog.setMessageRes(R.string.looading_dialog_message);
		}
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// The id key follows the flag: weibo_uid for Weibo, openid otherwise.
		if (!isSina) {
			params.put("openid", openId);
		} else {
			params.put("weibo_uid", openId);
		}
		params.put("access_token", accessToken);
		params.put("username", username);
		JsonRequest2<LoginUserBean> request = new JsonRequest2<LoginUserBean>(
				isSina ? ApiUrls.WEIBO_REGISTER
						: ApiUrls.OPENID_REGISTER, UrlBuilder.buildParams(
						params), LoginUserBean.class,
				new RequestCallback<LoginUserBean>(this) {

					@Override
					public void onResponse(LoginUserBean response) {
						loadingDialog.dismiss();
						if (response != null) {
							int status = Integer.parseInt(response.getStatus());
							if (status == 1) {
								// On status 1 the whole response goes back to the caller under
								// "json". The other listed codes show their own messages, and any
								// other status shows the generic one.
								setResult(RESULT_OK, new Intent().putExtra("json", response));
								finish();
							} else if (status == 61607) {
								ToastUtils.show(R.string.nickname_error_str);
							} else if (status == 61606) {
								ToastUtils
										.show(R.string.nickname_include_sensitive_str);
							} else if (status == 1601) {
								ToastUtils.show(R.string.stoke_not_enough);
							} else {
								ToastUtils.show(R.string.register_error_str);
							}
						} else {
							ToastUtils.show(R.string.register_error_str);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error dismisses the dialog and shows the same message as an
						// unknown status.
						loadingDialog.dismiss();
						ToastUtils.show(R.string.register_error_str);
					}
				});
		RequestManager.getInstance(this).add(request, getRequestTag());
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.left_icon:
			finish();
			break;
		case R.id.save:
			if (validateName()) {
				// The WeChat flow sends no request here; it returns the checked name and the
				// WeChat info for the caller to use.
				if (isWechat) {
					Intent intent = new Intent();
					intent.putExtra("wechatbean", wechatInfo);
					intent.putExtra("username", username);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					submitUserInfo();
				}
			}
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up its views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}
}
