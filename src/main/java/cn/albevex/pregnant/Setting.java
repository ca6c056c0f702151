/*
 * Runs the settings screen: initViews binds every row to this activity's onClick, which sends each
 * row to its handler, such as the notice toggle, the update check, cache clearing, the account and
 * logout rows, and sharing. The notice state lives in the noticeEnabled field and in the toggle
 * view's icon. requestNoticeSwitch(false) reads that state from the server at start-up, and
 * requestNoticeSwitch(true) asks the server to flip it, flipping the local state only on a "1"
 * status. Both network calls show loadingDialog and queue on RequestManager under this activity's
 * request tag. onCreate runs initViews before createLogoutDialog, so views, session and dialog
 * exist before any click can reach them.
 */
package cn.albevex.pregnant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.activity.ConversationActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.AppUpdateBean;
import cn.albevex.pregnant.bean.SwitchBean;
import cn.albevex.pregnant.constants.AccountCleaner;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.mqttlib.PushService;
import cn.albevex.pregnant.receivers.PushReceiver;
import cn.albevex.pregnant.common.PushHelper;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.storage.BabyInfoManager;
import cn.albevex.pregnant.storage.CacheStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.PushSettingManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ActivityJumper;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.EventTracker;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

public class Setting extends BaseActivity {

	/**
	 * Set in initViews and read by the login checks that choose the request type, the off-icon
	 * variant and the logout row's visibility.
	 */
	UserManager session;
	private View logoutView;
	/**
	 * 是否开启通知 true:开启通知,false:关闭通知
	 */
	private boolean noticeEnabled = true;
	private RelativeLayout inviteLayout;
	private TextView toggleView;
	private ImageView avatarView;
	private TextView cacheSizeText;
	private TextView accountText;
	LoadingDialog loadingDialog;
	/**
	 * Built once by createLogoutDialog; showLogoutDialog calls show on it without a null check, so
	 * it depends on onCreate having run createLogoutDialog.
	 */
	private AlertDialog.Builder logoutDialog;
	/**
	 * Re-read from UserManager at each requestNoticeSwitch call; an empty hash means no request is
	 * sent at all.
	 */
	private String userToken;
	PushSettingManager pushManager;

	private CheckBox pushCheckBox;

	/**
	 * With no account hash nothing goes to the server: a toggle flips only the local flag and
	 * icon, and a status read does nothing, so the icon keeps its layout default. With a hash,
	 * type is "0" when logged in and "1" otherwise, and toggle picks NOTICE_SWITCH over
	 * NOTICE_STATUS.
	 */
	private void requestNoticeSwitch(final boolean toggle) {
		userToken = UserManager.getInstance(this).getHash();
		if (AppUtils.isEmpty(userToken)) {
			if (toggle) {
				toggleNotice();
			}
		} else {
			if (loadingDialog != null) {
				loadingDialog.show();
				loadingDialog.setMessageRes(R.string.looading_dialog_message);
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			if (session.isLogin()) {
				params.put("type", "0");
			} else {
				params.put("type", "1");
			}
			String url = UrlBuilder
					.buildUrl(toggle ? ApiUrls.NOTICE_SWITCH
							: ApiUrls.NOTICE_STATUS, params);
			JsonRequest2<SwitchBean> request = new JsonRequest2<SwitchBean>(
					url, SwitchBean.class, new RequestCallback<SwitchBean>(this) {

						@Override
						public void onResponse(SwitchBean response) {
							// Dismissed on every response; initViews creates loadingDialog before
							// its first call here, so it is non-null by then.
							loadingDialog.dismiss();
							if (response != null) {
								String code = response.getStatus();
								if ("1".equals(code)) {
									// NOTICE_SWITCH turned it over; NOTICE_STATUS tells the state.
									if (toggle) {
										toggleNotice();
									} else {
										updateToggleIcon(response.getType());
									}
								} else if ("39160".equals(code)) {
									// The two listed codes share one message; any other non-"1"
									// status, like a null response, shows the generic setting
									// error and leaves the toggle unchanged.
									ToastUtils.show(R.string.pushtag_error);
								} else if ("39158".equals(code)) {
									ToastUtils.show(R.string.pushtag_error);
								} else {
									ToastUtils.show(R.string.setting_error);
								}
							} else {
								ToastUtils.show(R.string.setting_error);
							}
						}
					});
			// Queued under the same request tag that checkUpdate uses.
			RequestManager.getInstance(this).add(request, getRequestTag());
		}
	}

	/**
	 * Only the positive button runs logout; the negative button has a null listener, so it just
	 * closes the dialog.
	 */
	private void createLogoutDialog() {
		logoutDialog = new AlertDialog.Builder(this);
		logoutDialog.setTitle(R.string.tip_title);
		logoutDialog
				.setMessage(R.string.log_out_tip);
		logoutDialog.setNegativeButton(R.string.cancel, null);
		logoutDialog.setPositiveButton(R.string.compare_details,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				});
	}

	/**
	 * Order matters here: session is needed by refreshAccountView and requestNoticeSwitch,
	 * cacheSizeText must be found before updateCacheSize, and loadingDialog must exist before
	 * requestNoticeSwitch(false) at the end shows it.
	 */
	private void initViews() {

		session = UserManager.getInstance(this);

		avatarView = (ImageView) findViewById(R.id.avatar);

		cacheSizeText = (TextView) findViewById(R.id.cache_size);

		updateCacheSize();
		loadingDialog = new LoadingDialog(this);

		inviteLayout = (RelativeLayout) findViewById(R.id.invite_layout);

		// When the session cannot invite, the row is hidden, so its invite click case cannot be
		// reached.
		if (!session.canInviteFather()) {
			inviteLayout.setVisibility(View.GONE);
		}
		toggleView = (TextView) findViewById(R.id.toggle);

		inviteLayout.setOnClickListener(this);
		findViewById(R.id.notice_layout).setOnClickListener(this);
		findViewById(R.id.version_layout).setOnClickListener(this);
		findViewById(R.id.cache_layout).setOnClickListener(this);
		findViewById(R.id.transition_layout).setOnClickListener(this);
		findViewById(R.id.share_layout).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);
		findViewById(R.id.contact).setOnClickListener(this);
		findViewById(R.id.left_icon).setOnClickListener(this);

		// The shared title bar's shop button is not used on this screen.
		findViewById(R.id.shop).setVisibility(View.GONE);

		((TextView) findViewById(R.id.title_name)).setText(R.string.air_setting);
		
		
		findViewById(R.id.contact).setOnClickListener(this);
		logoutView = findViewById(R.id.logout_view);
		logoutView.setOnClickListener(this);
		findViewById(R.id.account_view).setOnClickListener(this);
		accountText = (TextView) findViewById(R.id.account_title);

		pushManager = PushSettingManager.getInstance(this);
		pushCheckBox = (CheckBox) findViewById(R.id.push_checkbox);
		// The box is set from the stored flag before its listener is attached, so this first
		// setChecked does not trigger restartPush.
		pushCheckBox.setChecked(pushManager.isPushEnabled());
		pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The new flag is saved first, then push is registered and restarted again.
				pushManager.setPushEnabled(isChecked);
				restartPush();
			}

		});
		refreshAccountView();
		// Passing false only reads the server state into the icon; it never flips it.
		requestNoticeSwitch(false);
	}

	/**
	 * Two separate checks: the logout row follows isLogin, while the account label and avatar
	 * follow whether an account hash exists.
	 */
	private void refreshAccountView() {
		if (session.isLogin()) {
			logoutView.setVisibility(View.VISIBLE);
		} else {
			logoutView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(UserManager.getInstance(this).getHash())) {
			accountText.setText(R.string.account_bind);
			avatarView.setBackgroundResource(R.drawable.icon_account_peopel);
		} else {
			avatarView.setBackgroundResource(R.drawable.icon_account);
			accountText.setText(R.string.account);
		}
	}

	/**
	 * Sends the channel and the numeric version code as a string. On status "1" AppUpdateMessager
	 * gets the whole response to show; any other status or a null response shows update_error.
	 */
	private void checkUpdate() {
		Analytics.onEvent(this, "me_setting_version");
		if (loadingDialog != null) {
			loadingDialog.show();
			loadingDialog.setMessageRes(R.string.looading_dialog_message);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();

		// A null platform_id is sent as an empty channel rather than left out.
		params.put(
				"channel",
				MyApplication.platform_id == null ? ""
						: MyApplication.platform_id);
		params.put("version", AppUtils.getVersionCode(this) + "");

		String url = UrlBuilder
				.buildUrl(ApiUrls.APP_UPDATE, params);
		JsonRequest2<AppUpdateBean> request = new JsonRequest2<AppUpdateBean>(
				url, AppUpdateBean.class, new RequestCallback<AppUpdateBean>(this) {

					@Override
					public void onResponse(AppUpdateBean response) {
						loadingDialog.dismiss();
						if (response != null) {
							String code = response.getStatus();
							if ("1".equals(code)) {
								AppUpdateMessager.getInstance(Setting.this)
										.showUpdate(response);
							} else {
								ToastUtils.show(R.string.update_error);
							}
						} else {
							ToastUtils.show(R.string.update_error);
						}
					}
				});
		RequestManager.getInstance(this).add(request, getRequestTag());
	}

	private void showLogoutDialog() {
		logoutDialog.show();
	}

	/**
	 * Clears the account, then branches on the hash left afterwards. With none left, the login
	 * screen opens under request code 0 and onActivityResult refreshes the account row on
	 * RESULT_OK. Otherwise baby info, push registration and user info are cleared, a clear-record
	 * broadcast goes out and this screen closes.
	 */
	private void logout() {
		AccountCleaner.clearAccount(this);
		if(TextUtils.isEmpty(UserManager.getInstance(this).getHash())){
			this.startActivityForResult(new Intent(this, LoginActivity.class),0);
		}else{
			BabyInfoManager.getInstance(this).clear();
			// restartPush reads the user's uid, and here it runs before clearUserInfo, while the
			// session still holds its user info.
			restartPush();
			session.clearUserInfo();
			PushHelper.unregister(this);
			sendBroadcast(new Intent("cn.albevex.pregnant.clearrecord"));
			this.finish();
		}
	}

	/**
	 * The size label is blanked at once. The real clear, the new size, the dismissal and the toast
	 * run one second later on this thread's Handler, so the dialog stays up for at least that
	 * second.
	 */
	private void clearCache() {
		Analytics.onEvent(this, "me_setting_nocache");
		if (loadingDialog != null) {
			loadingDialog.show();
			loadingDialog.setMessageRes(R.string.looading_dialog_message);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				AppUtils.clearCache(Setting.this);
				updateCacheSize();
				loadingDialog.dismiss();
				ToastUtils.show(R.string.clear_cache_success);
			}
		}, 1000L);

		cacheSizeText.setText("");
	}

	private void updateCacheSize() {
		// Shows the value AppUtils.getCacheSize returns, turned into text with no unit added here.
		cacheSizeText.setText(AppUtils.getCacheSize(this) + "");
	}

	private void openMamaqApp() {
		openMamaqDownload();
	}

	private void openMamaqDownload() {// 跳转到应用下载
		// The installed package is tried first; the toast and the download screen appear only when
		// launching it fails.
		if (!launchApp("cn.albevex.activity")) {
			ToastUtils.show(R.string.download_mamaq);
			Intent intent = new Intent(this, DownMamaq.class);
			ActivityJumper.getInstance().startActivity(this ,intent);
		}
	}

	private boolean launchApp(String packageName) // 通过包名启动APP
	{

		// Any exception while getting or starting the launch intent is reported as false, which
		// makes openMamaqDownload fall back to the download screen.
		try {
			startActivity(getPackageManager().getLaunchIntentForPackage(
					packageName));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 更新开关图标
	 * 
	 * @param type
	 *            0:开启，1:关闭
	 */
	final void updateToggleIcon(String type) {
		// The flag is true only for "0". For "1" the off icon depends on login, and any other
		// value sets the flag false but leaves the icon as it was; for example type "2" gives
		// noticeEnabled false with no icon change.
		noticeEnabled = "0".equals(type);
		if ("0".equals(type)) {
			toggleView.setBackgroundResource(R.drawable.radio_on);
		} else if ("1".equals(type)) {
			if (session.isLogin()) {
				toggleView.setBackgroundResource(R.drawable.radio_off);
			} else {
				toggleView.setBackgroundResource(R.drawable.radio_off2);
			}
		}
	}

	/**
	 * Flips flag and icon locally with no request. The off icon matches updateToggleIcon:
	 * radio_off when logged in, radio_off2 otherwise.
	 */
	private void toggleNotice() {
		if (!noticeEnabled) {
			toggleView.setBackgroundResource(R.drawable.radio_on);
			noticeEnabled = true;
		} else {
			if (session.isLogin()) {
				toggleView.setBackgroundResource(R.drawable.radio_off);
			} else {
				toggleView.setBackgroundResource(R.drawable.radio_off2);
			}
			noticeEnabled = false;
		}
	}

	/**
	 * Returns early when the application's push flag is off. With a uid present, the tag becomes
	 * the cached "uid" string and the device token is cut to its first ten characters; a
	 * 32-character token keeps 10, while a 6-character one stays whole. Without a uid, an empty
	 * tag and the full token are registered.
	 */
	public void restartPush() {
		if (!MyApplication.isPushOpen)
			return;
		String deviceToken = DeviceManager.getInstance(MyApplication.getAppContext())
				.getDeviceToken();
		String devicetag = "";

		if (UserManager.getInstance(this).getUid() != null) {
			devicetag =CacheStore.getInstance(this).getString("uid");
			deviceToken = deviceToken.substring(0,deviceToken.length()>10?10:deviceToken.length());
		}

		PushHelper.register(this, devicetag, deviceToken);

		// Registration comes first, then the service restarts and the receiver is reset.
		PushService.restart(this);
		PushReceiver.reset();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the login screen opened by logout; only a RESULT_OK return refreshes
		// the account row.
		if(requestCode==0&&resultCode==RESULT_OK){
			refreshAccountView();
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Each row id routes to its handler; super.onClick still runs after the switch for every
		// view.
		switch (view.getId()) {

		case R.id.invite_layout:// 邀请丈夫
			Analytics.onEvent(this, "me_setting_Invite");
			startActivity(new Intent(this, InviteFatherActivity.class));
			break;
		case R.id.notice_layout:// 通知
			Analytics.onEvent(this, "me_setting_notice");
			requestNoticeSwitch(true);
			break;
		case R.id.version_layout:
			checkUpdate();
			break;
		case R.id.cache_layout:
			clearCache();
			break;

		case R.id.transition_layout:
			Analytics.onEvent(this, "me_setting_transition");
			openMamaqApp();
			break;

		case R.id.share_layout:
			Analytics.onEvent(this, "me_setting_shareapp");
			// Shares a fixed title, text and link; the remaining five arguments are passed as
			// null.
			ShareDialog.show(this, view, getString(R.string.share_title), getString(R.string.share_content),
					"http://app.example/prewap/wap.html", null, null, null, null, null);
			break;
		case R.id.about_layout:
			Analytics.onEvent(this, "me_setting_about");
			startActivity(new Intent(this, About.class));
			break;
		case R.id.contact:
			Analytics.onEvent(this, "me_setting_feedback");
			startActivity(new Intent(this, ConversationActivity.class));
			break;
		// The account row only opens the confirmation dialog, whose positive button then runs
		// logout.
		case R.id.account_view:
			Analytics.onEvent(this, "me_setting_account");
			EventTracker.track(this, EventTracker.ACCOUNT);
			showLogoutDialog();
			break;
		case R.id.left_icon:
			finish();
			break;
		// The logout row calls logout directly, with no confirmation.
		case R.id.logout_view:
			Analytics.onEvent(this, "me_setting_logout");
			logout();
			break;
		}
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks its views up, and createLogoutDialog comes
		// last.
		super.onCreate(savedInstanceState);
		Analytics.onEvent(this, "me_setting");
		setContentView(R.layout.air_setting);
		initViews();
		createLogoutDialog();
	}

}
