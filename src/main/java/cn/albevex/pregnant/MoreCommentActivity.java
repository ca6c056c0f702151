/*
 * Lists the comments for one item, whose id comes from the "id" extra, in a pull-to-refresh list,
 * and lets the user post a new comment. The refresh and load-more listeners, the text watcher and
 * the network callbacks are built with this activity and reach its package-level fields such as
 * page, comments and countView. Sending is gated on uid: with none, the send button opens
 * LoginActivity with request code 17, and an OK result refreshes uid so that the next tap
 * validates and posts. The admin button is shown only when UserManager reports an admin.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.CommentAdapter;
import cn.albevex.pregnant.bean.CommnentBean;
import cn.albevex.pregnant.bean.SendComment;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreCommentActivity extends BaseActivity {
	RefleshListView listView;
	List<CommnentBean.CommnentBeanItem> comments;
	CommentAdapter adapter;

	private String commentId, title, content;
	private TextView titleView;
	EditText inputEdit;
	TextView countView;
	LoadingDialog loadingDialog;
	private String uid;
	private View adminPanel;
	
	View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morecomment);
		initViews();
		listView.startLoading();
		// Must follow initViews, which sets commentId and emptyView.
		loadComments();
	}

	/**
	 * Sent as the "page" parameter on every load.
	 */
	int page = 1;

	final void loadComments() {
		
		// The empty view is hidden before every request.
		emptyView.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>();
		// When the intent has no "id" extra, commentId is null.
		params.put("id", commentId);
		params.put("page", page + "");
		String url = UrlBuilder.buildUrl(ApiUrls.COMMENT_LIST, params);
		JsonRequest2<CommnentBean> request = new JsonRequest2<CommnentBean>(url,
				CommnentBean.class, new CommentListCallback(this, this));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	private void initViews() {
		
		emptyView = findViewById(R.id.empty);
		// The empty view is prepared once: its spinner is hidden and a fixed text is set.
		findViewById(R.id.empty_loading).setVisibility(View.GONE);
		((TextView)findViewById(R.id.empty_tv)).setText("暂无内容");
		
		adminPanel = findViewById(R.id.btn_admin);
		if(UserManager.getInstance(this).isAdmin()){
			adminPanel.setVisibility(View.VISIBLE);
		}else{
			adminPanel.setVisibility(View.GONE);
		}
		
		// Read once here; after that it is refreshed only by a successful result for request code
		// 17.
		uid = UserManager.getInstance(this).getUid();
		countView = (TextView) findViewById(R.id.tv_count);
		loadingDialog = new LoadingDialog(this);
		inputEdit = (EditText) findViewById(R.id.et_content);
		inputEdit.addTextChangedListener(new CommentTextWatcher(this));

		findViewById(R.id.btn_send).setOnClickListener(this);
		Intent it = getIntent();
		if (it.hasExtra("id")) {
			commentId = it.getStringExtra("id");
		}
		if (it.hasExtra("title")) {
			title = it.getStringExtra("title");
		}
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);
		findViewById(R.id.handle_layout).setVisibility(View.GONE);
		findViewById(R.id.img_back).setOnClickListener(this);
		listView = (RefleshListView) findViewById(R.id.listView);
		// The list is passed to the adapter as its data.
		comments = new ArrayList<CommnentBean.CommnentBeanItem>();
		adapter = new CommentAdapter(comments, this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new CommentRefreshListener(this));

		listView.setOnLoadMoreListener(new CommentLoadMoreListener(this));
	}
	
	private boolean validateInput() {
		boolean valid = false;
		content = inputEdit.getText().toString().trim();
		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.anim_shake_x);
		// Counts chars with String.length, limited to 2 to 100. A single character such as "好"
		// gives length 1 and shows the too-short toast.
		int length = content.length();
		if (length < 2) {
			inputEdit.startAnimation(shake);
			inputEdit.requestFocus();
			ToastUtils.show(R.string.too_short);
		} else if (length > 100) {
			inputEdit.startAnimation(shake);
			inputEdit.requestFocus();
			ToastUtils.show(R.string.too_long_commment);
		} else {
			valid = true;
		}

		return valid;
	}
	
	private void submitComment(){
		if (loadingDialog != null) {
			loadingDialog.show();
			loadingDialog.setMessageRes(R.string.committing_msg);
		}
		Map<String, String> params = new HashMap<String, String>();
		// The item id is sent as "food_id", and content holds the text that validateInput stored.
		params.put("food_id", commentId);
		params.put("hash", UserManager.getInstance(this).getHash());
		params.put("message", content);
		JsonRequest2<SendComment> request = new JsonRequest2<SendComment>(
				ApiUrls.COMMENT_SEND, UrlBuilder.buildParams(params), SendComment.class,
				new CommentSendCallback(this, this));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 17:
				// Only uid is refreshed; the comment is not sent automatically, so the user has to
				// tap send again.
				uid = UserManager.getInstance(this).getUid();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_send:
			// An empty or null uid counts as logged out.
			if (TextUtils.isEmpty(uid)) {
				Intent it = new Intent(this, LoginActivity.class);
				startActivityForResult(it, 17);
			} else {
				if (validateInput()) {
					submitComment();
				}
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
