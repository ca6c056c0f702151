/*
 * Signs a user in by password, QQ, Sina Weibo or WeChat, then stores the returned account and
 * leaves the screen. Each route sends its request through RequestManager; on success the callback
 * sets loginType and calls handleLoginUser. handleLoginUser writes the profile into UserManager,
 * tracks the route, may start push and sync baby data, and then either binds the device through
 * submitDeviceInfo or calls goHome directly. When a social login fails on the server, the flow
 * moves to UpdateUserInfoActivity, and its result comes back through onActivityResult into the
 * same path. WeChat auth results arrive as a local broadcast, registered in onCreate and
 * unregistered in onDestroy, and goHome reads the loginUser and loginMode fields that
 * handleLoginUser sets.
 */
package cn.albevex.pregnant;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.common.security.sign.SignUtil;
import cn.albevex.pregnant.activity.ConversationActivity;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.bean.LoginUserBean;
import cn.albevex.pregnant.bean.SyncBean;
import cn.albevex.pregnant.bean.WeChatUserInfo;
import cn.albevex.pregnant.common.PushHelper;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.BabyInfoManager;
import cn.albevex.pregnant.storage.AppConfig;
import cn.albevex.pregnant.storage.CacheStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.http.JSONObjectWraper;
import cn.albevex.pregnant.http.JsonRequest;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.Listener;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.mqttlib.PushService;
import cn.albevex.pregnant.social.QqAuthHelper;
import cn.albevex.pregnant.social.VerificationHelper;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.EventTracker;
import cn.albevex.pregnant.utils.ModeUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	/**
	 * Uses plain startActivity, so this launcher never receives the credit that finishWithCredit
	 * sets as the result.
	 */
	public static void start(Context c) {
		c.startActivity(new Intent(c, LoginActivity.class));
	}

	private EditText usernameInput, passwordInput;
	/**
	 * Set by loginWithWeiboToken before its request goes out, so its error callbacks can pass the
	 * uid on to the name screen.
	 */
	String weiboUid;

	private AlertDialog dialog;
	private AlertDialog.Builder dialogBuilder;

	private TextView dialogOkView;
	private TextView dialogCancelView;
	private TextView dialogCloseView;

	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Filled by validateInput and read by loginByPassword, so validateInput has to run before each
	 * password login.
	 */
	private String username, password;


	private TextView conversationButton;

	private LayoutInflater inflater;
	private QqAuthHelper qqAuthHelper;
	private BroadcastReceiver weixinReceiver;
	/**
	 * "1" when the local profile is pregnant, otherwise "2"; handleLoginUser computes it and
	 * goHome compares it with the server's mode.
	 */
	private String loginMode;
	private LoadingDialog loadingDialog;
	private TextView titleView;
	/**
	 * Copied from the server's account in handleLoginUser and handed back to the caller by
	 * finishWithCredit; it stays null if no login has been handled.
	 */
	private String credit;
	private boolean pending = false;
	/**
	 * Last account passed to handleLoginUser; goHome reads its mode, so goHome depends on this
	 * having been set first.
	 */
	private LoginUserBean loginUser;
	UserManager userPrefs;

	/**
	 * A null user returns at once, so nothing is stored and the screen stays open; otherwise the
	 * account, baby and city data are saved before any navigation happens.
	 */
	private void handleLoginUser(LoginUserBean user) {
		if (user == null)
			return;
		loginUser = user;
		Analytics.onEvent(this, "login_loginok");

		credit = user.getCredit();

		userPrefs.setUid(user.getUid());
		userPrefs.setHash(user.getHash());
		userPrefs.setUsername(user.getUsername());

		userPrefs.setAvatar(user.getPic());
		userPrefs.setLoginType(user.getLogin_type());
		userPrefs.setLoginTypeDesc(user.getLogin_type_desc());
		userPrefs.setBabyNickname(user.getBb_nickname());
		// Only the string "1" counts as a boy; any other value, including null, stores false.
		userPrefs.setBabyIsBoy("1".equals(user.getBb_sex()));
		AnalyticsUtils.saveUserCity(this, user.getCityname(), user.getMode());

		// The stored birthday is only overwritten when the server sends a non-empty one, so an
		// empty value does not wipe the local date.
		String bb_birthday = user.getBb_birthday();
		if (!TextUtils.isEmpty(bb_birthday)) {
			userPrefs.setBabyBirthday(bb_birthday);
		}

		// Each success callback sets loginType just before this call: 1 QQ, 2 Weibo, 3 WeChat, 4
		// password. The request-code-18 path from onActivityResult sets nothing, so it tracks
		// whatever value an earlier callback left; -1 tracks nothing.
		switch (loginType) {
		case 1:
			EventTracker.track(this, EventTracker.QQ_LOGIN);
			break;
		case 2:
			EventTracker.track(this, EventTracker.WEIBO_LOGIN);
			break;
		case 3:
			EventTracker.track(this, EventTracker.WECHAT_LOGIN);
			break;
		case 4:
			EventTracker.track(this, EventTracker.PASSWORD_LOGIN);
			break;

		default:
			break;
		}

		BabyInfoManager.getInstance(this).clear();
		if (MyApplication.isPushOpen) {
			PushService.start(this);
			PushHelper.startPush(getApplicationContext());
		}

		// Example: a pregnant local profile gives "1", so syncUserInfo runs only when the server
		// mode and the local mode are both "2".
		loginMode = userPrefs.isPregnant() ? "1" : "2";
		if ("2".equals(user.getMode()) && loginMode.equals("2")) {
			// 同步用户信息
			syncUserInfo();
		}

		// A bind value of "0" means the device still has to be bound; submitDeviceInfo then calls
		// goHome itself on every outcome. Any other value, including null, marks the device bound
		// and goes home at once.
		if ("0".equals(user.getBind())) {
			submitDeviceInfo();
		} else {
			// 已经绑定
			userPrefs.setBound(true);
			goHome();
		}

	}

	/**
	 * Login route for the tracking switch in handleLoginUser; -1 until a login callback sets it.
	 */
	int loginType = -1;

	/**
	 * A null username, as passed from the WeChat broadcast, falls back to the WeChat nickname. A
	 * non-null username comes from the name screen through request code 1. The access token is
	 * read from the "pregnant" preferences and is empty when missing.
	 */
	final void loginWithWeChat(final WeChatUserInfo wechatBean, String username) {
		Log.i("LoginActivity", wechatBean.toString());
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", wechatBean.getOpenid());
		params.put("username", username == null ? wechatBean.getNickname() : username);
		params.put("nickname", wechatBean.getNickname());
		params.put("sex", wechatBean.getSex());
		params.put("province", wechatBean.getProvince());
		params.put("city", wechatBean.getCity());
		params.put("country", wechatBean.getCountry());
		params.put("unionid", wechatBean.getUnionid());
		SharedPreferences preferences = getSharedPreferences("pregnant",
				Context.MODE_PRIVATE);
		String access_token = preferences.getString("wx_access_token", "");
		params.put("access_token", access_token);
		params.put("privilege", "PRIVILEGE1");
		Map<String, String> map = UrlBuilder.buildParams(params);
		JsonRequest2<LoginUserBean> loginRequest = new JsonRequest2<LoginUserBean>(
				ApiUrls.WECHAT_LOGIN,
				map,
				LoginUserBean.class,
				new Listener<LoginUserBean>(this) {

					@Override
					public void onSuccess(LoginUserBean json) {
						hideLoading();
						loginType = 3;
						handleLoginUser(json);
					}

					@Override
					public void onErrorResponse(JSONObjectWraper data) {
						hideLoading();
						if (data != null) {
							Intent intent = new Intent(LoginActivity.this,
									UpdateUserInfoActivity.class);
							intent.putExtra("wechatbean", wechatBean);
							intent.putExtra("is_wechat", true);
							startActivityForResult(intent, 1);
						}
					}

					@Override
					public boolean onLogicError(JSONObjectWraper data) {
						if (data == null) {
							return super.onLogicError(data);
						}
						hideLoading();
						Intent intent = new Intent(LoginActivity.this,
								UpdateUserInfoActivity.class);
						intent.putExtra("wechatbean", wechatBean);
						intent.putExtra("is_wechat", true);
						startActivityForResult(intent, 1);
						return true;
					}

				});
		RequestManager.getInstance(this).add(loginRequest, getRequestTag());
	}

	/**
	 * isWeiboUid picks both the id field ("weibo_uid" or "openid") and the endpoint
	 * (WEIBO_REGISTER or QQ_REGISTER). Any status but "1" sends the same arguments to the name
	 * screen (UpdateUserInfoActivity) with request code 18, whose OK result carries the new account
	 * back into handleLoginUser.
	 */
	final void loginWithWeibo(String weiboUid, String username,
			String weiboToken, boolean isWeiboUid) {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		if (isWeiboUid) {
			params.put("weibo_uid", weiboUid);
		} else {
			params.put("openid", weiboUid);
		}
		params.put("username", username);
		params.put("access_token", weiboToken);
		JsonRequest2<LoginUserBean> jsonRequest = new JsonRequest2<LoginUserBean>(
				isWeiboUid ? ApiUrls.WEIBO_REGISTER : ApiUrls.QQ_REGISTER,
				UrlBuilder.buildParams(params), LoginUserBean.class,
				new Listener<LoginUserBean>(this) {

					@Override
					public void onSuccess(LoginUserBean json) {
						hideLoading();
						if (json != null) {
							if ("1".equals(json.getStatus())) {
								loginType = 2;
								handleLoginUser(json);
							} else {
								Intent intent = new Intent(LoginActivity.this,
										UpdateUserInfoActivity.class);
								intent.putExtra("openid", weiboUid);
								intent.putExtra("is_sina", isWeiboUid);
								intent.putExtra("username", username);
								intent.putExtra("access_token", weiboToken);
								startActivityForResult(intent, 18);

							}
						}
					}

					@Override
					public void onStatusError(JSONObjectWraper data) {
						hideLoading();
						String status = data.optString("status");
						if ("0".equals(status)) {
							Intent intent = new Intent(LoginActivity.this,
									UpdateUserInfoActivity.class);
							intent.putExtra("openid", weiboUid);
							intent.putExtra("is_sina", isWeiboUid);
							intent.putExtra("username", username);
							intent.putExtra("access_token", weiboToken);
							startActivityForResult(intent, 18);
						} else {
							super.onStatusError(data);
						}

					}

				});
		// 30 second timeout, zero retries and a 1.0 backoff multiplier, so Volley never resends a
		// registration request on its own.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
		RequestManager.getInstance(this).add(jsonRequest, getRequestTag());
	}

	/**
	 * The openid is kept in openId because the error callbacks forward it to the name screen
	 * (UpdateUserInfoActivity, request code 18).
	 */
	final void loginWithQqToken(String uid, final String access_token, String username) {
		showLoading();
		this.openId = uid;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", uid);
		params.put("access_token", access_token);
		JsonRequest2<LoginUserBean> jsonRequest = new JsonRequest2<LoginUserBean>(
				ApiUrls.QQ_LOGIN, UrlBuilder.buildParams(params),
				LoginUserBean.class, new Listener<LoginUserBean>(this) {

					@Override
					public void onSuccess(LoginUserBean json) {
						hideLoading();
						loginType = 1;
						handleLoginUser(json);
					}

					@Override
					public void onErrorResponse(JSONObjectWraper data) {
						hideLoading();
						super.onErrorResponse(data);
						if (data != null) {
							Intent intent = new Intent(LoginActivity.this,
									UpdateUserInfoActivity.class);
							intent.putExtra("openid", openId);
							intent.putExtra("is_sina", false);
							intent.putExtra("access_token", access_token);
							startActivityForResult(intent, 18);
						}
					}

					@Override
					public boolean onLogicError(JSONObjectWraper data) {
						if (data == null) {
							return super.onLogicError(data);
						}
						hideLoading();
						Intent intent = new Intent(LoginActivity.this,
								UpdateUserInfoActivity.class);
						intent.putExtra("openid", openId);
						intent.putExtra("is_sina", false);
						intent.putExtra("access_token", access_token);
						startActivityForResult(intent, 18);
						return true;
					}

				});
		RequestManager.getInstance(this).add(jsonRequest, getRequestTag());
	}

	/**
	 * Creates userPrefs, qqAuthHelper and loadingDialog, which every login path and
	 * handleLoginUser use, so this has to run before any click or broadcast is handled.
	 */
	private void initViews() {
		userPrefs = UserManager.getInstance(this);
		qqAuthHelper = new QqAuthHelper(this);
		loadingDialog = new LoadingDialog(this);
		inflater = LayoutInflater.from(this);
		// initDialog inflates with the inflater set on the line above, so this call has to stay
		// after it.
		initDialog();
		conversationButton =  (TextView) findViewById(R.id.tv_conversationbutton);
		conversationButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.login);
		findViewById(R.id.btn_titlebar_left).setOnClickListener(this);
		findViewById(R.id.tv_login_qq).setOnClickListener(this);
		findViewById(R.id.tv_verification).setOnClickListener(this);
		findViewById(R.id.tv_login_weibo).setOnClickListener(this);

		findViewById(R.id.tv_login_btn).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_passwd).setOnClickListener(this);
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);
	}

	private void initDialog() {
		dialogBuilder = new AlertDialog.Builder(this);
		View headerView = inflater.inflate(R.layout.alertdialog_header, null);
		dialog = dialogBuilder.create();
		// Zero spacing makes the inflated header fill the dialog without the default padding.
		dialog.setView(headerView, 0, 0, 0, 0);

		dialogOkView = (TextView) headerView.findViewById(R.id.tv_ok);
		dialogCancelView = (TextView) headerView.findViewById(R.id.tv_cancel);
		dialogCloseView = (TextView)headerView.findViewById(R.id.iv_closedialog);
		dialogOkView.setOnClickListener(this);
		dialogCancelView.setOnClickListener(this);

	}

	/**
	 * Both the web and the native registration use request code 19, whose OK result finishes this
	 * screen with the credit.
	 */
	private void openRegister() {
		if (UserManager.getInstance(this).isWebRegister()) {
			WebActivity.startForResult(this,
					UrlBuilder.appendParams(ApiUrls.REGISTER),
					getString(R.string.register), 0, 19);
		} else {
			startActivityForResult((new Intent(this,
					PhoneRegisterActivity.class)), 19);
		}
	}

	private void openVerification() {
		new VerificationHelper(this).show();
	}

	/**
	 * An 11-character username that AppUtils accepts as a phone number is counted as a mobile
	 * login, anything else as a name login. Only onSuccess is overridden, so failures get the
	 * default Listener handling, and a null bean only hides the loading dialog.
	 */
	private void loginByPassword() {
		if (username != null && username.length() == 11
				&& AppUtils.isPhoneNumber(username)) {
			Analytics.onEvent(this, "login_mobile");
		} else {
			Analytics.onEvent(this, "login_name");
		}
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);

		JsonRequest2<LoginUserBean> jsonRequest = new JsonRequest2<LoginUserBean>(
				ApiUrls.LOGIN, UrlBuilder.buildParams(params),
				LoginUserBean.class, new Listener<LoginUserBean>(this) {

					@Override
					public void onSuccess(LoginUserBean loginUser) {
						hideLoading();
						// 保存用户信息
						if (loginUser != null) {
							loginType = 4;
							handleLoginUser(loginUser);
						}
					}
				});
		RequestManager.getInstance(this).add(jsonRequest, getRequestTag());
	}

	/**
	 * Skipped while the activity is finishing, so no dialog is shown on a closing window.
	 */
	private void showLoading() {
		if (!isFinishing()) {
			LoadingDialog.showLoading(loadingDialog);
		}
	}

	final void hideLoading() {
		LoadingDialog.dismissSafely(loadingDialog);
	}

	/**
	 * The username is read and trimmed first, and the password is only read once the username
	 * passes. Empty fields shake and take focus; length errors only show a toast. Example: "ab"
	 * has a length of 2, which is under 3, so the account-length toast is shown and password keeps
	 * its old value.
	 */
	private boolean validateInput() {
		boolean validateSuccess = false;
		username = usernameInput.getText().toString().trim();
		Animation shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		int nameLength = AppUtils.getTextLength(username);
		if (nameLength < 1) {
			usernameInput.startAnimation(shakeAnimation);
			usernameInput.requestFocus();
			ToastUtils.show(R.string.account_not_empty);
		} else if (nameLength < 3 || nameLength > 21) {
			ToastUtils.show(R.string.account_length);
		} else {
			password = passwordInput.getText().toString().trim();
			if (password.length() < 1) {
				passwordInput.startAnimation(shakeAnimation);
				passwordInput.requestFocus();
				ToastUtils.show(R.string.password_empty);
			} else if (password.length() < 6) {
				ToastUtils.show(R.string.login_password_error);
			} else {
				validateSuccess = true;
			}
		}

		return validateSuccess;
	}

	/**
	 * For server mode "1", user mode 9 is set briefly so ModeUtils.canSwitch can check it; if a
	 * switch is allowed, the app restarts, otherwise the previous mode is restored. Example: local
	 * pregnant, server "2": mode 17 is set, loginMode "1" differs from "2", so the app restarts
	 * rather than returning the credit.
	 */
	private void goHome() {
		if ("1".equals(loginUser.getMode())) {
			int mode = userPrefs.getMode();
			userPrefs.setUserMode(9);
			if (ModeUtils.canSwitch(this)) {
				HomeActivity.restartApp(this);
				finish();
				return;

			} else {
				// 恢复以前的mode
				userPrefs.setUserMode(mode);
			}
		}

		userPrefs.setGuest(false);
		// This second check is only reached for mode "1" when canSwitch refused, and it sets 9 for
		// good.
		if ("1".equals(loginUser.getMode())) {
			userPrefs.setUserMode(9);
		} else {
			userPrefs.setUserMode(17);
		}

		if (loginMode.equals(loginUser.getMode())) {
			finishWithCredit();
		} else {
			HomeActivity.restartApp(this);
			finish();
		}
	}

	/**
	 * Saves the "response" object into AppConfig and caches the raw text under KEY_CONFIG. If
	 * parsing fails, nothing is stored, and no error listener is given.
	 */
	private void fetchConfig() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source", "1");
		String url = UrlBuilder.buildUrl(ApiUrls.CONFIG, params);
		JsonRequest request = new JsonRequest(url, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					AppConfig.getInstance(LoginActivity.this).save(jsonObject.optJSONObject("response"));
					CacheStore.getInstance(
							LoginActivity.this).putString(
							CacheStore.KEY_CONFIG, response);

				} catch (Exception e) {
				}

			}
		}, null);
		RequestManager.getInstance(this).add(request, getRequestTag());
	}

	/**
	 * On the register path (code 19), the credit is whatever handleLoginUser last set, or null if
	 * no login was handled.
	 */
	private void finishWithCredit() {
		Intent intent = new Intent();
		intent.putExtra("credit", credit);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The listener is set before login() so the auth result goes on to loginWithQqToken. Without a
	 * network only a toast is shown and QQ is never opened.
	 */
	private void loginWithQq() {
		Analytics.onEvent(this, "login_qq");
		// 打开QQ登录
		if (AppUtils.isNetworkAvailable(this)) {
			// 执行QQ的登录方法
			qqAuthHelper.setOnAuthListener(new QqAuthHelper.OnAuthListener() {

				@Override
				public void authSuccess(String openId, String accessToken,
						String username) {
					loginWithQqToken(openId, accessToken, username);
				}
			});
			qqAuthHelper.login();
		} else {
			ToastUtils.showNetworkError(this);
		}
	}

	private void loginWithSinaWeibo() {
		// 打开新浪微博登录
		Analytics.onEvent(this, "login_sinnaweibo");
		// The Sina handler is installed on the shared Umeng service so that onActivityResult can
		// find it by request code and pass the SSO result on.
		AppUtils.umService.getConfig().setSsoHandler(new SinaSsoHandler());
		AppUtils.umService.doOauthVerify(this,
				SHARE_MEDIA.SINA, new UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException exception, SHARE_MEDIA platform) {
					}

					// The Weibo screen name becomes the username; errors, cancels and start events
					// are all ignored.
					@Override
					public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
						String uid = bundle.getString("user_id");
						String token = bundle.getString("access_token");
						String screen_name = bundle.get("screen_name").toString();// 作为用户名
						loginWithWeiboToken(uid, token, screen_name);
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	protected String openId;

	/**
	 * The QQ and Umeng SSO clients see every result first, whatever its code. On OK, the codes
	 * mean: 19 register, returning the credit. 20 goes home. 1 is WeChat register, retried with
	 * the chosen username. 18 is QQ or Weibo register, returning a LoginUserBean in "json". 0 is
	 * password retrieval, and finishes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (null != qqAuthHelper) {
			qqAuthHelper.getAuthClient().onActivityResult(requestCode,
					resultCode, data);
		}
		UMSsoHandler ssoHandler = AppUtils.umService.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		}

		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 19:
				finishWithCredit();
				break;
			case 20:
				goHome();
				break;
			case 1:
				WeChatUserInfo wechatBean = (WeChatUserInfo)data.getSerializableExtra("wechatbean");
				String username=data.getStringExtra("username");
				loginWithWeChat(wechatBean,username);
				break;
			case 18:
				handleLoginUser((LoginUserBean) data.getSerializableExtra("json"));
				break;
			case 0:
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Records the click, handles the id, and then always calls super.onClick. The password button
	 * validates the input before checking the network.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		int id = view.getId();
		switch (id) {
		case R.id.btn_titlebar_left:
			AppUtils.hideKeyboard(this);
			finish();
			break;
		case R.id.tv_login_btn:
			if (validateInput()) {
				if (AppUtils.isNetworkAvailable(this)) {
					loginByPassword();
				} else {
					ToastUtils.showNetworkError(this);
				}
			}
			break;
		case R.id.tv_login_qq:
			loginWithQq();
			break;
		case R.id.tv_verification:
			openVerification();
			break;
		case R.id.tv_login_weibo:
			loginWithSinaWeibo();
			break;
		case R.id.tv_register:
			EventTracker.track(this, EventTracker.REGISTER);
			openRegister();
			break;
		case R.id.tv_forget_passwd:
			startActivityForResult(
					(new Intent(this, RetrievePasswdActivity.class)), 0);
			break;
		case R.id.tv_conversationbutton:
			Intent intent = new Intent(this, ConversationActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	/**
	 * initViews has to come before registerWeixinReceiver, because the receiver calls hideLoading
	 * on the dialog that initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new2);
		Analytics.onEvent(this, "login_intologin");
		//获取config数据
		this.fetchConfig();
		initViews();
		registerWeixinReceiver();
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver added in onCreate, and dismisses the loading dialog so it does not
		// outlive the window.
		localBroadcastManager.unregisterReceiver(weixinReceiver);
		LoadingDialog.dismissSafely(loadingDialog);
		super.onDestroy();
	}

	/**
	 * Error code 0 logs in with the WeChat profile and a null username; 1, an absent code (-1) and
	 * any other code only hide the loading dialog.
	 */
	private void registerWeixinReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter("cn.albevex.pregnant.weixin_login");
		weixinReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				hideLoading();
				if (!isFinishing()) {
					int errcode = intent.getIntExtra("errcode", -1);
					switch (errcode) {
					case 0:
						WeChatUserInfo wechatUser = (WeChatUserInfo) intent.getSerializableExtra("wechatbean");
						loginWithWeChat(wechatUser, null);
						break;
					case 1:
						break;
					default:
						break;
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(weixinReceiver, intentFilter);
	}

	/**
	 * A null uid, hash or device id is sent as an empty string. The six fields are signed with
	 * SignUtil before "sign" is added, so the signature does not include itself. A parsed reply, a
	 * parse failure and a network error all mark the device bound and call goHome, so login never
	 * stops at binding.
	 */
	protected void submitDeviceInfo() {
		String uid = UserManager.getInstance(
				MyApplication.getAppContext()).getUid();
		String hash = UserManager.getInstance(
				MyApplication.getAppContext()).getHash();
		String deviceId = DeviceManager
				.getInstance(MyApplication.getAppContext())
				.getDeviceId();
		if (uid == null) {
			uid = "";
		}

		if (deviceId == null) {
			deviceId = "";
		}

		if (hash == null) {
			hash = "";
		}

		String mac = AnalyticsUtils.getMacAddress(this);
		String key = "android";
		String ver = AppUtils.getVersionName(MyApplication.getAppContext());

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceid", deviceId);
		params.put("mac", mac);
		params.put("key", key);
		params.put("ver", ver);
		params.put("hash", hash);
		params.put("uid", uid);
		String sign = SignUtil.sign(params, 1, 9);
		params.put("sign", sign);

		String url = AnalyticsUtils.buildUrl(ApiUrls.BIND_DEVICE,
				params);

		JsonRequest request = new JsonRequest(url, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							userPrefs.setBound(true);
							goHome();
						} catch (Exception e) {
							userPrefs.setBound(true);
							goHome();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						userPrefs.setBound(true);
						goHome();
					}
				});
		RequestManager.getInstance(this).add(request,
				null);
	}

	/**
	 * Does nothing while finishing. A server error with a body opens the name screen
	 * (UpdateUserInfoActivity) with request code 18, whose result carries a LoginUserBean back
	 * into handleLoginUser.
	 */
	void loginWithWeiboToken(String uid, final String token, final String screen_name) {
		if (!isFinishing()) {
			showLoading();
			weiboUid = uid;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("weibo_uid", weiboUid);
			params.put("access_token", token);
			JsonRequest2<LoginUserBean> loginRequest = new JsonRequest2<LoginUserBean>(
					ApiUrls.WEIBO_LOGIN,
					UrlBuilder.buildParams(params),
					LoginUserBean.class, new Listener<LoginUserBean>(this) {

						@Override
						public void onSuccess(LoginUserBean json) {
							hideLoading();
							if (json != null) {
								loginType = 2;
								handleLoginUser(json);
							}
						}

						@Override
						public void onErrorResponse(JSONObjectWraper data) {
							hideLoading();
							super.onErrorResponse(data);
							if (data != null) {
								Intent intent = new Intent(LoginActivity.this,
										UpdateUserInfoActivity.class);
								intent.putExtra("openid", weiboUid);
								intent.putExtra("username", screen_name);
								intent.putExtra("access_token", token);
								startActivityForResult(intent, 18);
							}
						}

						@Override
						public boolean onLogicError(JSONObjectWraper data) {
							if (data == null) {
								return super.onLogicError(data);
							}
							hideLoading();
							Intent intent = new Intent(LoginActivity.this,
									UpdateUserInfoActivity.class);
							intent.putExtra("openid", weiboUid);
							intent.putExtra("username", screen_name);
							intent.putExtra("access_token", token);
							startActivityForResult(intent, 18);
							return true;
						}

					});
			RequestManager.getInstance(this).add(loginRequest, getRequestTag());
		}
	}

	/**
	 * Pushes the local baby profile to the server: mode "1" pregnant or "2", bb_sex "1" boy or
	 * "2". The reply is not used.
	 */
	public void syncUserInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bb_birthday", userPrefs.getBabyBirthday());
		map.put("unid", BabyInfoManager.getInstance(this).getUnid());
		map.put("mode", userPrefs.isPregnant() ? "1" : "2");
		map.put("bb_sex", userPrefs.isBabyBoy() ? "1" : "2");
		map.put("bb_nickname", userPrefs.getBabyNickname());
		map.put("hash", userPrefs.getHash());
		map.put("version", AppUtils.getVersionName(this));

		JsonRequest2<SyncBean> request = new JsonRequest2<SyncBean>(
				ApiUrls.SYNC_USER_INFO, UrlBuilder.buildParams(map), SyncBean.class,
				new Listener<SyncBean>(this) {

					@Override
					public void onSuccess(SyncBean bean) {
					}

				});
		RequestManager.getInstance(this).add(request, null);
	}

}
