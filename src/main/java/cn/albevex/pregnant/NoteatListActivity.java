package cn.albevex.pregnant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.adapter.NoteatListAdapter;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.NoteatBean;
import cn.albevex.pregnant.bean.NoteatListBean;
import cn.albevex.pregnant.bean.SearchBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可吃列表
 * 
 */
public class NoteatListActivity extends BaseActivity {
	/**
	 * 列表ID
	 */
	private String typeId;
	/**
	 * 搜索关键词
	 */
	private String keyword;

	private EditText keywordInput;
	/**
	 * activity类型
	 */
	int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noteat_list);
		initViews();
		loadList();
	}

	/**
	 * 跳转到列表界面
	 */
	public static void startWithItem(Context context, @NonNull NoteatBean.NoteatBeanItem item, int type) {
		Intent intent = new Intent(context, NoteatListActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}

	/**
	 * 按关键词跳转到列表界面
	 */
	public static void startWithKeyword(Context context, @NonNull String keyword, int type) {
		Intent intent = new Intent(context, NoteatListActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}

	/**
	 * 获得列表Url
	 */
	private String getListUrl() {
		return type == 1 ? ApiUrls.TODO_LIST : ApiUrls.EAT_LIST;
	}

	ViewStub stub;
	View stubView;
	private TextView titleView;
	/**
	 * 列表页面
	 */
	RefleshListView listView;
	/**
	 * 列表适配器
	 */
	NoteatListAdapter adapter;
	/**
	 * 列表视图模型
	 */
	List<NoteatListBean.NoteatListBeanItem> items;
	/**
	 * 空数据视图
	 */
	private View emptyView;
	private LoadingHelper loadingHelper;

	LoadingDialog progressDialog;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		progressDialog = new LoadingDialog(this);
		stub = (ViewStub) findViewById(R.id.stub_empty_view);
		// The stub is inflated once here and kept invisible, so search only toggles stubView; a
		// ViewStub cannot be inflated a second time.
		stubView = stub.inflate();
		stubView.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.title);
		emptyView = findViewById(R.id.empty_view);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_clean).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		Intent intent = getIntent();
		// type is read before the hint, adapter and URLs use it, and defaults to 0 (eat) when the
		// extra is missing.
		type = intent.getIntExtra("TYPE", 0);
		if (intent.hasExtra("item")) {
			NoteatBean.NoteatBeanItem item = (NoteatBean.NoteatBeanItem) intent.getSerializableExtra("item");
			typeId = item.getId();
			titleView.setText(item.getTitle());
		}
		// When both extras are present, the keyword is read second, so it wins as the title and,
		// in loadList, as the filter.
		if (intent.hasExtra("keyword")) {
			keyword = intent.getStringExtra("keyword");
			titleView.setText(keyword);
		}

		keywordInput = (EditText) findViewById(R.id.et_keyword);
		keywordInput.setHint(getHintRes());

		listView = (RefleshListView) findViewById(R.id.list_view);
		items = new ArrayList<NoteatListBean.NoteatListBeanItem>();
		findViewById(R.id.write_bar).setVisibility(View.GONE);
		adapter = new NoteatListAdapter(this, items, type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NoteatItemClickListener(this));
		listView.setOnLoadMoreListener(new NoteatLoadMoreListener(this));
		listView.setOnRefreshListener(new NoteatRefreshListener(this));

		loadingHelper = new LoadingHelper(this);
		loadingHelper.setRetryListener(new NoteatLoadingCallback(this));
	}

	int page = 1;
	private int perPage = 10;

	/**
	 * 加载列表
	 */
	final void loadList() {
		// If an earlier result hid the list, the list is shown again and the empty view hidden
		// before the request goes out.
		listView.startLoading();
		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("perpage", perPage + "");
		params.put("page", page + "");
		// Keyword takes precedence over typeId, and null or empty values are skipped, so with
		// neither only page and perpage are sent. Example: keyword milk with a typeId sends
		// page=1, perpage=10 and keyword=milk, with no type_id.
		if (keyword != null && !"".equals(keyword)) {
			params.put("keyword", keyword);
		} else if (typeId != null && !"".equals(typeId)) {
			params.put("type_id", typeId);
		}
		String url = getListUrl();
		url = UrlBuilder.buildUrl(url, params);
		JsonRequest2<NoteatListBean> request = new JsonRequest2(url,NoteatListBean.class,
				 new NoteatListResponseListener(this,
						this));
		RequestManager.getInstance(this).add(request,getRequestTag());
	}

	private void search() {
		if (progressDialog != null) {
			progressDialog.show();
			progressDialog.setMessageRes(R.string.message_search_txt);
		}
		// A no-result view left from an earlier search is hidden first, while the loading dialog
		// shows the search message during the request.
		if (stubView.getVisibility() == View.VISIBLE) {
			stubView.setVisibility(View.GONE);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		String url = getSearchUrl();
		url = UrlBuilder.buildUrl(url, params);
		JsonRequest2<SearchBean> request = new JsonRequest2(url,SearchBean.class,
				new NoteatSearchResponseListener(this,this));
		RequestManager.getInstance(this).add(request,getRequestTag());
	}

	/**
	 * 检查关键词
	 */
	private boolean checkKeyword() {
		// Only valid input replaces keyword, so a rejected attempt leaves the previous keyword in
		// place for later loads.
		String input = keywordInput.getText().toString().trim();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.progress_round);
		if (AppUtils.getTextLength(input) < 1) {
			keywordInput.startAnimation(animation);
			keywordInput.requestFocus();
			ToastUtils.show(R.string.tip_keyword_check);
			return false;
		} else {
			keyword = input;
			return true;
		}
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
	 * @param id
	 * @param url
	 * @param title
	 */
	public void onItemClick(String id, String url,
			String title) {
		// Type 0 opens the detail activity by id; any other type opens the url in WebActivity with
		// the given title.
		if (type == 0) {
			Intent intent = new Intent(this, NoteatListDeatailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);

		} else {
			WebActivity.startWithType(this, url, title, type);
		}
	}

	public int getHintRes() {
		return type == 1 ? R.string.hint_noteat_wait
				: R.string.hint_noteat_search;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_clean:
			keywordInput.setText("");
			break;
		case R.id.btn_search:
			// The eat_search event is logged for type 0 on every tap, before the keyword is
			// checked.
			if (type == 0) {
				Analytics.onEvent(this, "eat_search");
			}
			if (checkKeyword()) {
				AppUtils.hideKeyboard(this);
				// The title shows the new keyword before the search request is sent.
				titleView.setText(keyword);
				// 请求数据
				search();
			}
			break;
		default:
			break;
		}
		 super.onClick(v);
	}

}
