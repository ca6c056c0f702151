/*
 * Shows one parenting-interaction tip for a day offset, fetched from the server, and lets the user
 * acknowledge it or share it. onCreate sets the layout, and initViews then wires the header, the
 * share button and a tip card placed inside the pull-refresh scroll view. initViews also reads the
 * day offset from the intent, reports a local-push open, and finally calls loadData. loadData and
 * submitData both send the day offset and pass this activity to their listener classes, so days,
 * the loading dialog, refreshHelper and interactiveBean are shared with them. The scroll view and
 * hint row start hidden here.
 */
package cn.albevex.pregnant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.bean.LocalPushBean;
import cn.albevex.pregnant.bean.ParentingInteractiveBean;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.manager.LocalPushManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.PullRefleshScrollView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentingInteractionActivity extends BaseActivity {

	private TextView headerTitle;
	PullRefleshScrollView scrollView;
	Button confirmButton;
	TextView titleView;
	TextView messageView;
	TextView hintView;
	private View tipView;

	LoadingDialog loadingDialog;
	/**
	 * Day offset sent as the "days" parameter of both requests; stays 0 when the intent lacks
	 * keyPeriod.
	 */
	int days;
	LoadingHelper refreshHelper;
	/**
	 * Default emergency number, replaced in initViews when UserManager returns something other
	 * than the empty string.
	 */
	String emergencyNumber = "911";
	/**
	 * Intent extra key carrying the day offset.
	 */
	public static String keyPeriod = "key_period";

	CheckinStore config;

	/**
	 * Format string with a single %s slot wrapped in a green font tag.
	 */
	String hintTemplate = "<font color='#5bca47'>%s</font>位妈妈已了解这件事";
	private RelativeLayout hintLayout;

	private void initViews() {

		// The default is kept only when the stored number equals the empty string.
		if (!"".equals(UserManager.getInstance(MyApplication.getAppContext()).getEmergencyNumber())) {
			emergencyNumber = UserManager.getInstance(
					MyApplication.getAppContext())
					.getEmergencyNumber();
		}

		loadingDialog = new LoadingDialog(this);
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		headerTitle = (TextView) findViewById(R.id.tv_header_title);
		headerTitle.setText(R.string.parenting_interaction);

		ImageView shareButton = (ImageView) findViewById(R.id.ibtn_home_share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);

		if (getIntent().hasExtra(keyPeriod)) {
			days = getIntent().getIntExtra(keyPeriod, 0);
			// Negative offsets are clamped, so an extra of -3 is sent as days=0.
			days = days > -1 ? days : 0;
		}

		scrollView = (PullRefleshScrollView) findViewById(R.id.scrollView);

		// The tip card is inflated without a parent and handed to the scroll view, so its child
		// views are looked up on tipView rather than on the activity.
		tipView = getLayoutInflater().inflate(R.layout.layout_action_note, null);
		ImageView image = (ImageView) tipView.findViewById(R.id.img_action);
		image.setBackgroundResource(R.drawable.bg_interaction);
		confirmButton = (Button) tipView.findViewById(R.id.btn_submit);
		confirmButton.setOnClickListener(this);
		confirmButton.setText("知道了");

		// Hidden before loadData starts the first request.
		scrollView.setVisibility(View.GONE);

		scrollView.setContent(tipView);

		titleView = (TextView) tipView.findViewById(R.id.tv_title);
		messageView = (TextView) tipView.findViewById(R.id.tv_text);
		hintView = (TextView) tipView.findViewById(R.id.tv_num_text);

		config = DeviceManager.getCheckinStore(this);

		refreshHelper = new LoadingHelper(this);
		refreshHelper.setRetryListener(new InteractionRefreshListener(this));
		hintLayout = (RelativeLayout) tipView.findViewById(R.id.num_layout);
		hintLayout.setVisibility(View.GONE);

		findViewById(R.id.ibtn_home_share).setOnClickListener(this);
		findViewById(R.id.ibtn_home_share).setVisibility(View.VISIBLE);

		// When opened from a local push, the push bean from the intent is reported to
		// LocalPushManager.
		if(getIntent().hasExtra("key_localpush_data")){
			LocalPushManager.getInstance(this).onPushOpened((LocalPushBean)getIntent().getSerializableExtra("key_localpush_data"));
		}

		// Called last, after every view, dialog and helper in this class has been created.
		loadData();
	}

	/**
	 * Creates the dialog if it is missing and shows it. The message is replaced only when one is
	 * given, so a null message keeps whatever text the dialog already had.
	 */
	private void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
		if (null != message) {
			loadingDialog.setMessage(message);
		}
	}

	/**
	 * The dialog is shown before its window content is replaced, and the close and call views are
	 * then looked up from that replaced content; the window is stretched to match its parent on
	 * both axes.
	 */
	void showItemsDialog(List<String> items) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_emergence);

		dialog.findViewById(R.id.img_close).setOnClickListener(
				new EmergencyCloseListener(this, dialog));
		dialog.findViewById(R.id.tv_call).setOnClickListener(
				new EmergencyCallListener(this, dialog));

		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		if (null != items) {

			TextView[] views = new TextView[] {
					(TextView) dialog.findViewById(R.id.tv_1),
					(TextView) dialog.findViewById(R.id.tv_2),
					(TextView) dialog.findViewById(R.id.tv_3) };
			// Items beyond three are dropped; with two items only tv_1 and tv_2 are made visible
			// and filled.
			int size = items.size() > 3 ? 3 : items.size();
			for (int i = 0; i < size; i++) {
				views[i].setVisibility(View.VISIBLE);
				if (i == size - 1) {
					// the last item is wrapped after ten characters
					String str = items.get(i);
					// A 14-character last item becomes its first 10 characters, a newline, then
					// the remaining 4.
					if (str.length() > 10) {
						str = str.substring(0, 10) + "\n"
								+ str.substring(10, str.length());
					}
					views[i].setText(str);
				} else {
					views[i].setText(items.get(i));
				}
			}

		}
	}

	/**
	 * Puts days into the URL through UrlBuilder and queues the request under this activity's
	 * request tag, so requests share the tag-based lifecycle of BaseActivity.
	 */
	final void loadData() {
		showLoading("加载中....");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("days", String.valueOf(days));
		String url = UrlBuilder.buildUrl(ApiUrls.PARENTING_INTERACTION_URL, params);
		JsonRequest2<ParentingInteractiveBean> request = new JsonRequest2<ParentingInteractiveBean>(
				url, ParentingInteractiveBean.class,
				new InteractionLoadListener(this, this));

		RequestManager.getInstance(this).add(request, getRequestTag());
	}

	/**
	 * Attaches refreshHelper to the scroll view and the rl_loading view; nothing in this class
	 * calls it.
	 */
	final void initRefresh() {
		refreshHelper.attach(scrollView, findViewById(R.id.rl_loading));
	}

	/**
	 * Last response bean; it stays null until set, and the share button passes it to ShareDialog
	 * as it is.
	 */
	ParentingInteractiveBean interactiveBean;

	/**
	 * Unlike loadData, the fixed submit URL is used and days travels through setParams on a
	 * request built with the extra true flag; buildParams is applied to the map first.
	 */
	private void submitData() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("days", String.valueOf(days));
		showLoading("提交中....");
		UrlBuilder.buildParams(params);
		JsonRequest2<ParentingInteractiveBean> request = new JsonRequest2<ParentingInteractiveBean>(
				true, ApiUrls.PARENTING_INTERACTION_SUBMIT_URL,
				ParentingInteractiveBean.class,
				new InteractionSubmitListener(this, this));
		request.setParams(params);
		RequestManager.getInstance(this).add(request, getRequestTag());
	}

	@Override
	public void finish() {
		// The parent finish runs first; restartApp is called only when the activity was launched
		// with the week-tips push action.
		super.finish();
		if ("cn.albevex.pregnant.action_push_weektips".equals(getIntent()
				.getAction())) {
			HomeActivity.restartApp(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Reports the click to the instrumentation agent before dispatching on the view id.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			submitData();
			break;
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ibtn_home_share:
			ShareDialog
					.show(ParentingInteractionActivity.this, v, interactiveBean);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, which looks up its views.
		setContentView(R.layout.activity_pre_tips);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
