/*
 * Lists the posts published by a given user in a pull-to-refresh list with load-more. onCreate
 * builds the views, starts the loading indicator, requests the first page through loadPosts and
 * registers a receiver for post-change broadcasts, which onDestroy unregisters. Refresh,
 * load-more, item-click and retry handling live in separate listener classes, each given this
 * activity. loadPosts hands the network response to PostsResponseListener, and updateEmptyText
 * chooses the empty-state messages.
 */
package cn.albevex.pregnant;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.PostListAdapter;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.constants.ActionConstants;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPublishActivity extends BaseActivity {

	RefleshListView listView;
	PostListAdapter adapter;
	List<PostsListBean.PostsListBeanItem> posts;
	private TextView titleView;
	private LoadingHelper loadingHelper;
	private View emptyView;
	private ImageView backButton;
	private ImageView publishButton;

	private String userId;
	/**
	 * Page number sent with each request, starting at 1; perPage fixes the page size at 10.
	 */
	int page = 1;
	private int perPage = 10;
	/**
	 * Set from the isPublish extra; it selects the title in initViews and the empty-state strings
	 * in updateEmptyText.
	 */
	private boolean isPublish = false;

	private void initViews() {
		findViewById(R.id.action_view).setVisibility(View.VISIBLE);

		emptyView = findViewById(R.id.empty_view);

		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		publishButton = (ImageView) findViewById(R.id.btn_more);
		publishButton.setOnClickListener(this);
		findViewById(R.id.write_root).setVisibility(View.GONE);
		findViewById(R.id.btn_invite).setVisibility(View.GONE);

		Intent intent = getIntent();
		// The publish button is hidden here whatever extras the intent carries.
		publishButton.setVisibility(View.GONE);
		if (intent.hasExtra("uid")) {
			userId = intent.getStringExtra("uid");
		}
		if (intent.hasExtra("isPublish")) {
			isPublish = intent.getBooleanExtra("isPublish", false);
		}

		String title = isPublish ? getString(R.string.menu_publists)
				: getString(R.string.publish);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

		listView = (RefleshListView) findViewById(R.id.list_view);
		// The adapter is built over this list instance, and the list view shows whatever it holds.
		posts = new ArrayList<PostsListBean.PostsListBeanItem>();
		adapter = new PostListAdapter(this, posts,false);
		adapter.setType("0");
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PublishRefreshListener(this));
		listView.setOnLoadMoreListener(new PublishLoadMoreListener(this));
		listView.setOnItemClickListener(new PublishItemClickListener(this));

		loadingHelper = new LoadingHelper(this);
		loadingHelper.setRetryListener(new LoadingCallback(this));
	}

	final void loadPosts() {
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = UserManager.getInstance(this).getUid();
		// tuid is the user whose posts are listed (the uid extra, null if absent), while uid and
		// hash identify the signed-in user from UserManager. page and perpage are sent as strings.
		params.put("tuid", userId);
		params.put("uid", uid);
		params.put("page", page + "");
		params.put("perpage", perPage + "");
		params.put("hash", UserManager.getInstance(this).getHash());
		String url = UrlBuilder.buildUrl(ApiUrls.USER_POSTS, params);
		JsonRequest2<PostsListBean> request = new JsonRequest2(url,PostsListBean.class,
				new PostsResponseListener(this, this));
		// Tagged with the activity's request tag, which groups it with this screen's other
		// requests in RequestManager.
		RequestManager.getInstance(this).add(request,getRequestTag());
	}

	final void updateEmptyText() {
		// Example: opened with isPublish=true, an empty result shows tip_check_conn with
		// my_publish_empty; otherwise the fans_is_empty and list_fooder_my_focus_empty strings are
		// used.
		if (isPublish) {
			loadingHelper
					.showEmpty(listView, emptyView, R.string.tip_check_conn,
							R.string.my_publish_empty);
		} else {
			loadingHelper.showEmpty(listView, emptyView, R.string.fans_is_empty,
					R.string.list_fooder_my_focus_empty);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_more:
			startActivity(new Intent(this, Writeposts.class));
			break;
		default:
			break;
		}
		 // Handled clicks still go on to BaseActivity.onClick afterwards.
		 super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_right_list);
		initViews();
		listView.startLoading();
		loadPosts();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionConstants.ACTION_POST_CHANGED);
		// Registered here and unregistered in onDestroy, matching the activity's lifetime. The
		// receiver is a field initialised at construction, so it exists before onCreate runs.
		registerReceiver(publishReceiver, filter);
	}

	private BroadcastReceiver publishReceiver = new PublishReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (publishReceiver != null)
			unregisterReceiver(publishReceiver);
	}
}
