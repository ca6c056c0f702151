/*
 * Shows one prenatal check page from a series, chosen by a zero-based page index, and lets the
 * user mark it done with a date. onCreateView reads the arguments set by newInstance, then
 * initViews sets the button state and either shows cached exameData or requests it, and
 * ExameLoadListener fills exameData and calls showExame. Tapping the complete button opens a
 * bottom date-wheel popup. Confirming writes a label into this page's CheckinStore slot and, on
 * the first completion only, submits to the server; ExameSubmitListener rolls the label back
 * through clearCompleted on error or failure.
 */
package cn.albevex.pregnant.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.ExameSelfBean;
import cn.albevex.pregnant.bean.PregExameBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.DatePickerHelper;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.WheelView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ExameFragment extends BaseFragment implements View.OnClickListener{
	
	private ExameSelfBean exameSelf;	
	
	PregExameBean exameData;//产检数据
	LoadingDialog loadingDialog;
	
	View infoLayout;
	View rootView;
	private TextView titleView;
	TextView timeView;
	TextView tipsView;
	TextView itemsView;
	private ImageView completeIcon;
	private Button completeButton;
	private ImageView currentMarker;
	/**
	 * pageIndex is zero-based: page 0 is titled as the 1st check and sent as order 1. nowTime is
	 * the index of the current check and is compared against pageIndex.
	 */
	private int pageIndex,nowTime;
	/**
	 * Mirrors this page's stored label. Null or empty means not yet completed, which decides
	 * whether confirming calls the server.
	 */
	private String completedText;
	private CheckinStore exameStore;
	private PopupWindow pickerPopup;
	private WheelView yearWheel,monthWheel,dayWheel;
	
	private String dueDate;
	
	private DatePickerHelper datePicker;

	/**
	 * Packs the page index, current-check index and content bean into the arguments so that
	 * readArguments can restore them later.
	 */
	public  static ExameFragment newInstance(int page,ExameSelfBean exameBean,int nowTimeIn) {
		ExameFragment exame = new ExameFragment();
		Bundle args = new Bundle();
		args.putInt("EXAME_PAGE", page);
		args.putInt("EXAME_NOWTIME", nowTimeIn);
		args.putSerializable("EXAME_CONTENT", exameBean);
		exame.setArguments(args);
		return exame;
	}
	
	
	/**
	 * Must run before initViews, because the title, the button state and the marker all depend on
	 * pageIndex, nowTime and completedText read here.
	 */
	private void readArguments() {
		pageIndex = getArguments().getInt("EXAME_PAGE");
		nowTime = getArguments().getInt("EXAME_NOWTIME");
		exameSelf = (ExameSelfBean) getArguments().getSerializable("EXAME_CONTENT");
		exameStore = DeviceManager.getCheckinStore(getActivity());
		completedText = exameStore.getCompletedTexts().get(pageIndex);
		String savedDueDate = UserManager.getInstance(getActivity()).getDueDate();
		// With no saved due date, today's formatted date is used instead, and onClick later
		// derives the picker's lower bound from it.
		if (!TextUtils.isEmpty(savedDueDate)) {
			dueDate = savedDueDate;
		}else {
			dueDate = DateUtils2.formatDate(Calendar.getInstance().getTime());
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_exame_page,container, false);
		// Runs after inflation because initViews finds every child view through rootView.
		readArguments();
		initViews();
		return rootView;
	}
	
	/**
	 * Builds a new popup on each call and rebinds the three wheel fields, which onClick passes to
	 * DatePickerHelper right afterwards. The sure and cancel buttons route back to this fragment's
	 * onClick.
	 */
	private void showPopup(String title) {
		View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_calendar_wheels, null);
		yearWheel = (WheelView) menuView.findViewById(R.id.id_year);
		monthWheel = (WheelView) menuView.findViewById(R.id.id_month);
		dayWheel = (WheelView) menuView.findViewById(R.id.id_day);
		menuView.findViewById(R.id.calendar_pop_sure).setOnClickListener(this);
		menuView.findViewById(R.id.calendar_pop_cancel).setOnClickListener(this);
		TextView titleTV = (TextView) menuView.findViewById(R.id.pop_title);
		titleTV.setText(title);
		pickerPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    pickerPopup.setBackgroundDrawable(new BitmapDrawable());
	    pickerPopup.setFocusable(true);
	    pickerPopup.setOutsideTouchable(false);
	    pickerPopup.setAnimationStyle(R.style.AnimBottom);
		View container = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
	    pickerPopup.showAtLocation(container, Gravity.BOTTOM, 0, 0);
	}

	private void initViews() {
		infoLayout = rootView.findViewById(R.id.exame_page_info);
		infoLayout.setVisibility(View.GONE);
		tipsView = (TextView) rootView.findViewById(R.id.exame_tips);
		itemsView = (TextView) rootView.findViewById(R.id.exame_items);
		titleView = (TextView) rootView.findViewById(R.id.exame_title);
		timeView = (TextView) rootView.findViewById(R.id.exame_time);
		titleView.setText("第" + (pageIndex+1) + "次产检");
		completeIcon = (ImageView) rootView.findViewById(R.id.exame_completed_icon);
		completeButton = (Button) rootView.findViewById(R.id.exame_complete_button);
		completeButton.setOnClickListener(this);
		int pregnancyDay = UserManager.getInstance(getActivity()).getPregnancyDay();
		currentMarker = (ImageView) rootView.findViewById(R.id.exame_now_marker);
		currentMarker.setVisibility(View.INVISIBLE);
		// The button is live only after day 10 of pregnancy and only for checks up to the current
		// one. With nowTime 2, pages 0 to 2 are enabled, while page 3 gets the gray disabled "即将"
		// state.
		if (pregnancyDay > 10 && nowTime >= pageIndex) {
			completeButton.setEnabled(true);
			completeButton.setTextColor(getResources().getColor(R.color.text_blue));
			// An empty label means not done, so the button shows the larger plain text. Otherwise
			// the saved label is shown at the smaller size with the completed icon.
			if (completedText == null || completedText.length() == 0) {
				completeButton.setText("完成");
				completeIcon.setVisibility(View.GONE);
				completeButton.setTextSize(17);
			} else {
				completeButton.setText(completedText);
				completeIcon.setVisibility(View.VISIBLE);
				completeButton.setTextSize(14);
				applyCompletedIcon();
			}
			if (nowTime == pageIndex) {
				currentMarker.setVisibility(View.VISIBLE);
			}
		} else {
			completeButton.setText("即将");
			completeButton.setTextColor(getResources().getColor(R.color.text_gray));
			completeButton.setBackgroundResource(R.drawable.selector_gray_btn);
			completeButton.setEnabled(false);
			completeIcon.setVisibility(View.GONE);
		}
		((ImageView) rootView.findViewById(R.id.exame_vertical_divider)).setImageResource(R.drawable.divider_vertical_blue_wide);
		if (exameData != null) {//已有数据时直接显示
			showExame();
		} else {//没有数据时单独请求一次
			requestExameData();
		}
	}
	
	/**
	 * Shows exameData; the info block stays hidden until there is some.
	 */
	final void showExame() {
		infoLayout.setVisibility(View.VISIBLE);
		((TextView) rootView.findViewById(R.id.exame_weeks)).setText("" + exameData.getComplete());
		tipsView.setText(exameData.getTips());
		itemsView.setText(exameData.getItems());
		timeView.setText("孕" + exameData.getTime());
	}

	/**
	 * Creates the dialog once and reuses it. A null message leaves the dialog's message untouched.
	 */
	private void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
		if (message != null) {
			loadingDialog.setMessage(message);
		}
	}
	
	/**
	 * Asks for this page's details using the 1-based order, so page 0 sends order 1.
	 * ExameLoadListener receives the reply, stores it in exameData and calls showExame.
	 */
	private void requestExameData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order", pageIndex+1);
		String url = UrlBuilder.buildUrl(ApiUrls.EXAME_DETAIL, params);
		JsonRequest2<PregExameBean> request = new JsonRequest2<PregExameBean>(url, PregExameBean.class,
				new ExameLoadListener(this,getActivity()));
		RequestManager.getInstance(getActivity()).addRequest(request,
				getVolleyTag());
	}
	
	private void submitExame() {
		// ExameSubmitListener dismisses this when the answer comes.
		showLoading("提交中....");
		// Reports this check as done, using the same 1-based order plus the fixed type body_check.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order", pageIndex+1);
		params.put("type", "body_check");
		String url = UrlBuilder.buildUrl(ApiUrls.EXAME_COMPLETE, params);
		JsonRequest2<PregExameBean> request = new JsonRequest2<PregExameBean>(url, PregExameBean.class,
				new ExameSubmitListener(this,getActivity()));
		RequestManager.getInstance(getActivity()).addRequest(request,
				getVolleyTag());
	}

	
	/**
	 * The server did not record the completion: the stored label is dropped and the button shows
	 * "完成" again, so the next confirmation submits again.
	 */
	void clearCompleted() {
		exameStore.setCompletedText(pageIndex, null);
		completedText = null;
		completeButton.setText("完成");
		completeButton.setTextSize(17);
		completeButton.setCompoundDrawables(null, null, null, null);
		completeIcon.setVisibility(View.GONE);
	}

	/**
	 * The bounds must be set first, because setCompoundDrawables draws the drawable at its own
	 * bounds. The drawable's minimum size is used for them.
	 */
	private void applyCompletedIcon() {
		Drawable drawable = getResources().getDrawable(R.drawable.bg_preg_completed_icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		completeButton.setCompoundDrawables(drawable, null, null, null);
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.exame_complete_button://完成产检
			Analytics.onEvent(getActivity(), "AE_complete_counting");
			// The complete button toggles, so a second tap while the popup is open only closes it.
			if (pickerPopup != null && pickerPopup.isShowing()) {
				pickerPopup.dismiss();
				break;
			}
			showPopup("记录本次产检日期");
			Calendar minCalendar = Calendar.getInstance();
			Calendar maxCal = Calendar.getInstance();//最大日期
			maxCal.add(Calendar.DAY_OF_MONTH, 279);
			if (dueDate != null && dueDate.length() > 0) {
				// Splitting on any non-digit turns a year-month-day string into three numeric
				// parts. With three parts, minCalendar becomes the due date minus 279 days; any
				// other count leaves minCalendar at today.
				String dateParts[] = dueDate.split("[^0-9]");
				if (dateParts.length == 3) {
					maxCal.set(Integer.valueOf(dateParts[0]),
							Integer.valueOf(dateParts[1]) - 1,//calendar中月从0开始
							Integer.valueOf(dateParts[2]));
					
					minCalendar.setTime(maxCal.getTime());
					minCalendar.add(Calendar.DAY_OF_MONTH, -279);
				}
			}			
			String defText = DateUtils2.formatDate(Calendar.getInstance().getTime());
			
			// datePicker is created only here. The sure button lives only inside the popup shown
			// above, so datePicker is already set by the time calendar_pop_sure reads it.
			datePicker = new DatePickerHelper(getActivity(), yearWheel, monthWheel, dayWheel, minCalendar,Calendar.getInstance());
			datePicker.setDate(defText);
			break;
			
		case R.id.calendar_pop_cancel:
			if (pickerPopup != null && pickerPopup.isShowing()) {
			pickerPopup.dismiss();
			}
			break;
			
		case R.id.calendar_pop_sure:
			// Only the first confirmation calls the server. Later ones just rewrite the stored
			// label, unless the call failed and ExameSubmitListener cleared it.
			if (completedText == null || completedText.length() == 0) {//首次完成后方调用完成接口
				submitExame();
			}
			if (pickerPopup != null && pickerPopup.isShowing()) {
				pickerPopup.dismiss();
			}
			
			// The label is written before the server replies. If the submit fails, clearCompleted
			// wipes it from both the button and the store.
			String dateStr = " 于" +  datePicker.getSelectedDate() + "完成";
			completeButton.setText(dateStr);
			completeButton.setTextSize(14);
			applyCompletedIcon();
			completeIcon.setVisibility(View.VISIBLE);
			exameStore.setCompletedText(pageIndex, dateStr);//记录完成日期
			
			// Re-reading keeps completedText in step with the store, so a later confirmation skips
			// the submit.
			completedText = exameStore.getCompletedTexts().get(pageIndex);//重新获取一下
			
			break;

		default:
			break;
		}
	}
	
}
