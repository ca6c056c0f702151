/*
 * Shows one task's detail, loaded from TASK_DETAIL by the id in the launching intent, and lets the
 * user tick the task off. initViews reads the t_id, week, islastOne and isSelected extras, wires
 * the LoadingHelper and pull-to-refresh, and starts the first load through scrollView.refresh();
 * every reload goes through loadDetail. A tick toggles isSelected and sets result code 2 for the
 * caller, but when isLastOne is true it calls submitTask instead, which finishes the screen on
 * success. detail holds the last loaded bean, and while it is null, errors replace the page and
 * hide the share button.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.activity.TopicActivity;
import cn.albevex.pregnant.bean.RecordDetailBean;
import cn.albevex.pregnant.bean.TaskSubmitBean;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.CacheStore;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.http.JSONObjectWraper;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.Listener;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.PullRefleshScrollView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MamaTaskDetailActivity extends BaseActivity {
	PullRefleshScrollView scrollView;
	/**
	 * "t_id" is also written as a literal into the result intents.
	 */
	public static String KEY_TASK_ID = "t_id", KEY_WEEK = "week";
	private View headerView;
	TextView taskTitleView, taskDescView, rewardView;
	private TextView titleView;
	String taskId;
	LoadingDialog progressDialog;
	ImageView checkButton;
	private ImageView backButton;
	private String dueMonth;
	private TextView hintView;
	TextView countView;
	LoadingHelper refreshHelper;
	private String week;
	RecordDetailBean detail;

	/**
	 * Takes the grouped count of users who completed the task.
	 */
	String completedTemplate = "已经有 %s个妈妈完成了这个任务";
	/**
	 * HTML template that takes the month text from dueMonth.
	 */
	private String joinTemplate = "进<font color='#ffffff'><big>%s准妈圈</big></font> 与更多孕妈交流";
	String knowledgeTemplate = "更多”%s...“的知识";
	int unusedCount = 0;
	String titleTemplate = "<font size='16' color='#ff6da1'><big>%s</big></font>";
	/**
	 * When true, a tick submits the task to the server instead of toggling it locally.
	 */
	private boolean isLastOne = false;
	private boolean isSelected = false;

	/**
	 * The scroll view stays hidden until the first successful load, and pull refresh, load more
	 * and retry all call loadDetail.
	 */
	private void initViews() {
		scrollView = (PullRefleshScrollView) findViewById(R.id.scroll_task);
		headerView = getLayoutInflater().inflate(R.layout.task_detail_header,
				null);
		scrollView.setVisibility(View.GONE);
		scrollView.addHeader(headerView);
		taskTitleView = (TextView) headerView.findViewById(R.id.task_title);
		taskDescView = (TextView) headerView.findViewById(R.id.tv_task_desc);
		titleView = (TextView) findViewById(R.id.tv_title);
		rewardView = (TextView) headerView.findViewById(R.id.tv_reward);
		checkButton = (ImageView) headerView.findViewById(R.id.iv_check_task);
		checkButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.btn_titlebar_left);
		backButton.setOnClickListener(this);
		headerView.findViewById(R.id.tv_path).setOnClickListener(this);
		titleView.setText("任务详情");
		if (getIntent().hasExtra(KEY_TASK_ID)) {
			taskId = getIntent().getStringExtra(KEY_TASK_ID);
		}
		if(getIntent().hasExtra("islastOne")){
			isLastOne = getIntent().getBooleanExtra("islastOne", false);
		}	
		if(getIntent().hasExtra("isSelected")){
			isSelected = getIntent().getBooleanExtra("isSelected", false);
		}
		if(getIntent().hasExtra(KEY_WEEK)){
			week = getIntent().getStringExtra(KEY_WEEK);
		}
		hintView = (TextView) headerView.findViewById(R.id.tv_task_desc2);
		countView = (TextView) headerView
				.findViewById(R.id.tv_task_completed_count);
		dueMonth = CacheStore.getInstance(this).getString(
				CacheStore.KEY_DUE_DATE);
		// The cached due date is formatted as a month and put into the join hint before any detail
		// arrives.
		dueMonth = DateUtils2.formatMonth(dueMonth);
		hintView.setText(Html.fromHtml(String.format(joinTemplate, dueMonth)));
		refreshHelper = new LoadingHelper(this);
		refreshHelper.attach(scrollView, findViewById(R.id.rl_loading));
		refreshHelper
				.setRetryListener(new LoadingHelper.RetryListener() {

					@Override
					public void onRetry() {
						loadDetail();

					}
				});
		scrollView
				.setonRefreshListener(new PullRefleshScrollView.OnRefreshListener() {

					@Override
					public void onPullRefresh() {
						loadDetail();
					}

					@Override
					public void onLoadingMore() {
						loadDetail();

					}
				});
		// The tick state from the intent is applied before refresh() starts the first load.
		applyCheckedState();
		scrollView.refresh();
		findViewById(R.id.btn_titlebar_right).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_titlebar_right).setOnClickListener(this);
	}

	/**
	 * Creates the dialog the first time and reuses it after that; a null message keeps the
	 * previous text.
	 */
	private void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.show();
		if (msg != null) {
			progressDialog.setMessage(msg);
		}
	}

	/**
	 * Only ever shows the checked state. When the task is also the last one, the button is
	 * disabled, so its clicks never reach submitTask.
	 */
	private void applyCheckedState() {
		if (isSelected){
			checkButton.setBackgroundResource(R.drawable.tast_detail_task_checked);
			if(isLastOne){
				checkButton.setEnabled(false);
			}
		}
	}

	final void loadDetail() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", taskId);
		String url = UrlBuilder.buildUrl(ApiUrls.TASK_DETAIL, map);
		JsonRequest2<RecordDetailBean> request = new JsonRequest2<RecordDetailBean>(
				url, RecordDetailBean.class,
				new Listener<RecordDetailBean>(this) {
					@Override
					public void onSuccess(RecordDetailBean bean) {
						refreshHelper.showContent();
						scrollView.setVisibility(View.VISIBLE);
						if (detail == null) {
							findViewById(R.id.btn_titlebar_right).setVisibility(
									View.VISIBLE);
						}
						detail = bean;
						titleView.setText(bean.getTitle());
						taskDescView.setText(Html.fromHtml(bean.getContent()));
						taskTitleView.setText(Html.fromHtml(String.format(
								knowledgeTemplate, bean.getBixiu_title())));
						// The done count is parsed as an int and grouped, for example "12345"
						// becomes "12,345".
						countView.setText(String.format(completedTemplate,
								new DecimalFormat(",###").format(Integer
										.valueOf(detail.getDone_users_num()))));
						refreshHelper.showContent();
						// The reply check below overrides these visibility changes. With reply_num
						// above 0, the hint, reply count and name are shown; otherwise all three
						// are hidden, so the tieba check here only picks the hint text.
						if (bean.getTieba() == null) {
							headerView.findViewById(R.id.tv_name).setVisibility(
									View.GONE);
							hintView.setText("等待已久的准妈圈终于来啦，准妈妈们现在可以去看热帖，与妈咪们交流经验啦！");
						} else {
							hintView.setText(Html.fromHtml(String.format(
									joinTemplate, dueMonth)));
							headerView.findViewById(R.id.tv_name).setVisibility(
									View.VISIBLE);
						}
						if (bean.getReply_num() > 0) {
							hintView.setVisibility(View.VISIBLE);
							headerView.findViewById(R.id.tv_reply_num)
									.setVisibility(View.VISIBLE);
							headerView.findViewById(R.id.tv_name).setVisibility(
									View.VISIBLE);
						} else {
							hintView.setVisibility(View.GONE);
							headerView.findViewById(R.id.tv_reply_num)
									.setVisibility(View.GONE);
							headerView.findViewById(R.id.tv_name).setVisibility(
									View.GONE);
						}
						// The reward is shown only when both credit and gold differ from "0"; for
						// example, credit "5" with gold "0" hides it.
						if (!"0".equals(bean.getCredit())
								&& !"0".equals(bean.getGold())) {
							rewardView.setVisibility(View.VISIBLE);
							rewardView.setText(Html.fromHtml(String.format(
									AppUtils.getRewardFormat(bean.getCredit(),
											bean.getGold()), bean
											.getCredit_text(), bean
											.getGold_text())));
						} else {
							rewardView.setVisibility(View.GONE);
						}

					}

					@Override
					public boolean onLogicError(JSONObjectWraper data) {
						if (detail == null) {
							refreshHelper.showError(data);
							findViewById(R.id.btn_titlebar_right).setVisibility(
									View.GONE);
							return true;
						}
						return false;
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						if (detail == null) {
							refreshHelper.showErrorMessage(error);
							findViewById(R.id.btn_titlebar_right).setVisibility(
									View.GONE);
						}
					}
				});
		RequestManager.getInstance(this).add(request,getRequestTag());
	}

	/**
	 * The week is sent with the common params (who submits it, for the reward), signed by
	 * UrlBuilder.buildParams before it becomes the request params.
	 * Success returns result code 2 with islastOne and isSelected true and finishes.
	 */
	private void submitTask() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("week", week);
		showProgress("提交中....");
		UrlBuilder.buildParams(map);
		JsonRequest2<TaskSubmitBean> request = new JsonRequest2<TaskSubmitBean>(
				true, ApiUrls.TASK_SUBMIT, TaskSubmitBean.class,
				new Listener<TaskSubmitBean>(this) {
					@Override
					public void onSuccess(TaskSubmitBean response) {
						progressDialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("islastOne", true);
						intent.putExtra("isSelected", true);
						intent.putExtra("t_id", taskId);
						setResult(2, intent);
						finish();
					}

					@Override
					public void onErrorResponse(JSONObjectWraper data) {
						if (!isFinishing()) {
							progressDialog.dismiss();
							ToastUtils.showError(MamaTaskDetailActivity.this,
									data);
						}
						super.onErrorResponse(data);
					}

					@Override
					public boolean onLogicError(JSONObjectWraper data) {
						if (!isFinishing()) {
							progressDialog.dismiss();
							ToastUtils.showError(MamaTaskDetailActivity.this,
									data);
						}
						return super.onLogicError(data);
					}
				});
		request.setParams(map);
		RequestManager.getInstance(this).add(request,getRequestTag());
	}
	/**
	 * Ticking a task that is not the last one swaps the drawable based on the old state, then
	 * flips isSelected. Example: false shows the checked drawable and returns isSelected true with
	 * result code 2, while the screen stays open.
	 */
	@Override
	public void onClick(View view) {
		 NBSEventTrace.onClickEvent(view);
		int id = view.getId();
		switch (id) {
		case R.id.btn_titlebar_left:
			finish();
			break;
		case R.id.iv_check_task:
			if(isLastOne){
				submitTask();
			}else{
				checkButton.setBackgroundResource(isSelected?R.drawable.tast_detail_task_unchecked:R.drawable.tast_detail_task_checked);
				isSelected=!isSelected;
				Intent intent = new Intent();	
					intent.putExtra("islastOne", false);
					intent.putExtra("isSelected", isSelected);
					intent.putExtra("t_id", taskId);
					setResult(2, intent);
			}

			break;
		case R.id.btn_titlebar_right:
			// detail is still null before the first load.
			ShareDialog.show(this, view, detail);
			break;
		case R.id.tv_path:
			Intent intent = new Intent(MamaTaskDetailActivity.this,
					TopicActivity.class);
			// The circle name is the baby's birthday, formatted as a month, followed by the circle
			// suffix.
			intent.putExtra("name", DateUtils2.formatMonth(UserManager.getInstance(this)
					.getBabyBirthday())
					+ "准妈圈");
			intent.putExtra("ismmq", false);
			intent.putExtra("mecircle", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.onEvent(this, "home_task_tasktodetail");
		Analytics.onEvent(this, "mustknow_more_counting");
		// The layout has to be set before initViews looks up its views.
		setContentView(R.layout.mama_task_detail);
		initViews();
	}
}
