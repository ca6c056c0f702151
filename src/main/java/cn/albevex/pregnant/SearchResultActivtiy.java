/*
 * Lists forum posts matching the keyword from the starting intent, loading them page by page from
 * the post-search API into a RefleshListView through PostListAdapter. onCreate builds the views
 * and then loads the first page, and replies go to PostsCallback. Loading more and item clicks go
 * to LoadMoreListener and ResultItemClickListener. The page counter, post list, adapter and empty
 * view are package-visible fields.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.PostListAdapter;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.CacheStore;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果
 */
public class SearchResultActivtiy extends BaseActivity {
	private String keyword;
	private ViewStub emptyStub;
	View emptyView;
	RefleshListView listView;
	/**
	 * Sent as "page", starting at 1, with pageSize sent as "perpage". Nothing in this class
	 * changes either value.
	 */
	int page = 1;
	int pageSize = 10;
	
	PostListAdapter adapter;
	List<PostsListBean.PostsListBeanItem> posts;

	private void initViews() {
		Intent intent = getIntent();
		if (intent.hasExtra("keyword")) {
			keyword = intent.getStringExtra("keyword");
		}

		findViewById(R.id.title_reflesh_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back_btn).setOnClickListener(this);

		((TextView) findViewById(R.id.title_name_tv)).setText(R.string.search_post);

		emptyStub = (ViewStub) findViewById(R.id.empty);
		// A ViewStub can inflate only once, so the resulting view is kept in a field and hidden
		// until a result needs it.
		emptyView = emptyStub.inflate();
		emptyView.setVisibility(View.GONE);
		
		listView = (RefleshListView) findViewById(R.id.forum_lv);
		posts = new ArrayList<PostsListBean.PostsListBeanItem>();
		adapter = new PostListAdapter(this, posts, true);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(new LoadMoreListener(this));
		listView.setOnItemClickListener(new ResultItemClickListener(this));
	}

	final void loadPosts() {
		// Hides the empty view before every load, so it does not stay over the list while the next
		// page loads.
		if (emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
		listView.startLoading();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("srchtxt", keyword);
		// The forum id to search in is read from CacheStore under "fid".
		parameters.put("srchfid", CacheStore.getInstance(this).getString("fid"));
		parameters.put("page", page + "");
		parameters.put("perpage", pageSize + "");
		parameters.put("site", "tlq");
		
		// Unlike the POST-style requests on the reset screens, these parameters go into the URL.
		// The request is tagged with getRequestTag() like the others.
		String url = UrlBuilder.buildUrl(ApiUrls.SEARCH_POST_URL, parameters);
		JsonRequest2<PostsListBean> request = new JsonRequest2<PostsListBean>(url,
				PostsListBean.class, new PostsCallback(this, this));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_result);

		initViews();
		loadPosts();
	}

}
