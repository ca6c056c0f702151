package cn.albevex.pregnant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.SearchBean;
import cn.albevex.pregnant.fragment.NoteatFragment;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

public class NoteatActivity extends BaseActivity {

	int type;

	ViewStub emptyStub;
	EditText keywordInput;
	String keyword;

	/**
	 * Launches this screen with the given type as the TYPE extra, which onCreate reads with a
	 * default of 0.
	 */
	public static void start(Context context, int type) {
		Intent intent = new Intent(context, NoteatActivity.class);
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}

	/**
	 * get hint message res
	 */
	private int getHintRes() {
		return type == 1 ? R.string.hint_noteat_wait
				: R.string.hint_noteat_search;
	}

	/** initViews */
	private void initViews() {
		keywordInput = (EditText) findViewById(R.id.et_keyword);
		emptyStub = (ViewStub) findViewById(R.id.stub_empty_view);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_clean).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
		keywordInput.setHint(getHintRes());
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	/**
	 * 检查关键词
	 */
	private boolean checkKeyword() {
		// keyword is overwritten with the trimmed text before the check, so after a failed attempt
		// it holds that empty text.
		keyword = keywordInput.getText().toString().trim();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.progress_round);
		// Input shorter than one unit by AppUtils.getTextLength, such as only spaces, shakes the
		// field with the progress_round animation, focuses it and shows a toast instead of
		// searching.
		if (AppUtils.getTextLength(keyword) < 1) {
			keywordInput.startAnimation(animation);
			keywordInput.requestFocus();
			ToastUtils.show(R.string.tip_keyword_check);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 搜索
	 */
	private void search() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		String url = getSearchUrl();
		url = UrlBuilder.buildUrl(url, params);
		JsonRequest2<SearchBean> request = new JsonRequest2(url,
				SearchBean.class, new SearchResponseListener(this, this));
		RequestManager.getInstance(this).add(request,getRequestTag());
	}

	/**
	 * 返回搜索的接口
	 */
	public String getSearchUrl() {
		return type == 1 ? ApiUrls.TODO_SEARCH : ApiUrls.EAT_SEARCH;
	}

	/**
	 * 搜索列表项点击回调 进入列表详情页面或者详情页面
	 * 
	 * @param item
	 */
	public void onItemClick(SearchBean.SearchBeanItem item) {
		// Only type 0 opens the detail activity by id; every other type opens the item's url in
		// WebActivity. Example: type 2 searches the eat endpoint, but its results open in
		// WebActivity.
		if (type == 0) {
			Intent intent = new Intent(this, NoteatListDeatailActivity.class);
			intent.putExtra("id", item.getId());
			startActivity(intent);

		} else {
			Analytics.onEvent(this, "todo_search_searchdetail");
			WebActivity.startWithType(this, item.getUrl(),
					item.getTitle(), type);
		}
	}

	public int getTitleRes() {
		return type == 1 ? R.string.check_noteat : R.string.noteat;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		 switch (v.getId()) {
		 case R.id.btn_back:
		 finish();
		 break;
		case R.id.btn_search:
			if (checkKeyword()) {
				AppUtils.hideKeyboard(this);
				// 请求数据
				search();
			}
			break;
		case R.id.btn_clean:
			keywordInput.setText("");
			break;
		case R.id.rl_empty:
			emptyStub.setVisibility(View.GONE);
			break;
		default:
			 break;
		 }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noteat_search);
		// type must be set before initViews, because the title, the hint and the fragment all
		// depend on it.
		type = getIntent().getIntExtra("TYPE", 0);
		onUmengEvent(this);
		initViews();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.vp_pager, NoteatFragment.newInstance(type))
				.commit();
	}

	public void onUmengEvent(Context context) {
		// Logs the eat event for every type except 1.
		if (type != 1) {
			Analytics.onEvent(context, "eat");
		}
	}
}
