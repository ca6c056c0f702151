/*
 * Shows the signed-in user's message list in a pull-to-refresh list and keeps a locally stored
 * unread total in step with the server. onCreate only binds views. The first request, and every
 * later one, is sent from onResume by loadMessages, which asks for the current page with a fixed
 * page size and hands the reply to a callback built with this activity. The refresh, load-more,
 * retry and item-click listeners are also built with this activity, and it exposes page, items,
 * loadMessages, syncUnreadCount and showEmptyState to them at package level. syncUnreadCount adds
 * up the per-item unread counts and calls the sync endpoint only when that sum differs from the
 * stored value.
 */
package cn.albevex.pregnant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.common.security.token.TokenSigner;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.adapter.MessageAdapter;
import cn.albevex.pregnant.bean.MessageBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.StringResultRequest;
import cn.albevex.pregnant.manager.TipManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.UrlUtils;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity {

	private ImageView backButton;
	RefleshListView listView;
	MessageAdapter adapter;

	List<MessageBean.MessageBeanItem> items;
	LoadingHelper loadingHelper;
	View emptyView;
	TipManager unreadStore;
	
	
	/**
	 * Sent as "perpage". page starts at 1 and is read on every load, so whatever value it holds
	 * when loadMessages runs decides the page fetched.
	 */
	private int pageSize = 10;
	int page = 1;

	class PointMqtt implements Serializable{
		int errcode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initViews();
		// Only the list's loading state starts here; the request itself is sent from onResume,
		// which always follows onCreate.
		listView.startLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen with the current page value: if page is 3, resuming
		// fetches page 3 again, not page 1.
		loadMessages();
	}

	final void loadMessages() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hash", UserManager.getInstance(this).getHash());
		params.put("page", page + "");
		params.put("perpage", pageSize + "");

		String url = UrlBuilder.buildUrl(ApiUrls.MESSAGE_LIST, params);
		JsonRequest2<MessageBean> request = new JsonRequest2<MessageBean>(url,
				MessageBean.class, new MessageListCallback(this, this));
		// The request is queued under this activity's request tag, together with the sync request
		// from syncUnreadCount.
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	private void initViews() {
		unreadStore = TipManager.getInstance(this);
		emptyView = findViewById(R.id.empty);
		loadingHelper = new LoadingHelper(this);
		loadingHelper.setRetryListener(new MessageReloadListener(this));

		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setVisibility(View.VISIBLE);
		// The activity itself handles the back click; onClick sends img_back to onBackPressed.
		backButton.setOnClickListener(this);
		findViewById(R.id.img_more).setVisibility(View.GONE);
		findViewById(R.id.ib_more).setVisibility(View.GONE);
		findViewById(R.id.img_ensure).setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.message_title);

		listView = (RefleshListView) findViewById(R.id.listView);
		// The adapter and syncUnreadCount both work on this one list instance.
		items = new ArrayList<MessageBean.MessageBeanItem>();
		adapter = new MessageAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new MessageRefreshListener(this));

		listView.setOnLoadMoreListener(new MessageLoadMoreListener(this));
		listView.setOnItemClickListener(new MessageItemClickListener(this));
	}
	
	final void syncUnreadCount() {
		int count = 0;
		// Items whose unread value is null are skipped. For unread values "2", null and "3" the
		// sum is 5. A non-numeric string makes Integer.valueOf throw NumberFormatException.
		for (MessageBean.MessageBeanItem item : items) {
			if(null != item.getUnread())
				count += Integer.valueOf(item.getUnread());
		}
		
		// Nothing is sent when the sums match: stored 5 and counted 5 means no request.
		if(unreadStore.getMessageCount() != count) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", UserManager.getInstance(this).getUid());
			params.put("type", "1");
			params.put("count", count + "");
			params.put("app", "pt");
			params.put("dateline", System.currentTimeMillis() + "");
			// The token is computed over the map as it stands, with uid, type, count, app and
			// dateline in it, so every signed value has to be added before this line and none
			// after it.
			params.put("token", TokenSigner.sign(params, 5));
			String url = UrlUtils.buildUrl(ApiUrls.MESSAGE_COUNT_SYNC, params);
			StringResultRequest request = new StringResultRequest(url,
					new UnreadCountListener(this), new UnreadCountErrorListener(this));
			RequestManager.getInstance(this).addRequest(request, getRequestTag());
			// The stored count is updated right after the request is queued, without waiting for
			// the response.
			unreadStore.setMessageCount(count);
		}
	}

	final void showEmptyState() {
		// Shows emptyView in place of the list, with the empty-message text and the button label.
		loadingHelper.showEmpty(listView, emptyView, R.string.empty_message_text, R.string.bt_find_ta);
	}

	@Override
	public void onBackPressed() {
		// Only a screen started with the push-server action restarts through HomeActivity and
		// finishes itself. Any other start uses the normal back behaviour.
		if ("cn.albevex.pregnant.action_push_server".equals(getIntent().getAction())) {
			HomeActivity.restartApp(this);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Each click is passed to the tracer first, and super.onClick is still called for every
		// view after the switch.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

}
