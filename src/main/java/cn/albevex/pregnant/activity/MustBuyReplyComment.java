/*
 * Shows one comment with its paged reply thread and lets the user post replies to the comment or
 * to a single reply. onCreate reads the intent extras, builds the list and its header, then
 * requests page one of replies and shows a loading dialog. Network responses, clicks, refresh and
 * load-more are handled by listener objects that are each given this activity. They work through
 * its package-visible state: page, replies, the reply target (postId, toUid, toUsername) and
 * methods such as appendReplies, bindCommentInfo and postReply. The reply target starts as the
 * comment author and is switched by setReplyTarget when the user picks a reply.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.BaseReplyAdapter;
import cn.albevex.pregnant.bean.MustBuyReplyBean;
import cn.albevex.pregnant.bean.MustBuyReplyCommentBean;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.StringRequest;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MustBuyReplyComment extends BaseActivity implements View.OnClickListener {

	View headerView;

	private HttpImageView avatarView;
	private TextView usernameView;
	private TextView dateView;
	private TextView contentView;
	private TextView titleView;
	private TextView totalView;
	EditText replyEdit;
	private Button sendButton;
	private LoadingDialog loadingDialog;

	MustBuyReplyCommentBean commentBean;
	private String replyId;

	RefleshListView listView;
	List<MustBuyReplyBean> replies;

	private BaseReplyAdapter adapter;

	/**
	 * Empty means the reply goes to the comment itself; postReply only sends post_id when this is
	 * non-empty.
	 */
	String postId = "";
	private String commentId;
	private int position;
	String toUid;
	private String toUsername;
	private boolean replyPending = false;
	/**
	 * 1-based page number used by loadComments; appendReplies treats page 1 as a fresh load and
	 * higher pages as additions.
	 */
	int page = 1;
	private int total = 0;
	/**
	 * Returned to the caller under "count" when the user presses back.
	 */
	int count = 0;

	/**
	 * Creates the dialog lazily on first use; a null message keeps whatever text the dialog
	 * already shows.
	 */
	private void showLoading(String message) {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		if (message != null)
			loadingDialog.setMessage(message);
	}

	/**
	 * Points the next reply at a specific user and post and updates the hint. The keyboard is only
	 * raised when focus is asked for and the user is logged in; otherwise checkLogin opens the
	 * login screen. Focusability is set explicitly here because onResume turns touch focus off for
	 * logged-out users.
	 */
	final void setReplyTarget(String postId, String uid, String username,
			boolean focus) {
		this.postId = postId;
		this.toUid = uid;
		this.toUsername = username;
		this.replyEdit.setHint("回复" + username + ":");
		if (focus && checkLogin()) {
			replyEdit.setFocusable(true);
			replyEdit.setFocusableInTouchMode(true);
			replyEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) replyEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(replyEdit, 0);
		}
	}

	/**
	 * An empty or null result keeps the current list; on page 1 it shows nothing, on later pages a
	 * "no more" toast. A non-empty page 1 replaces the list and scrolls to the top, while page 3
	 * with ten items adds those ten to the end. The adapter is notified in every case.
	 */
	void appendReplies(ArrayList<MustBuyReplyBean> replies) {
		if (replies == null || replies.size() == 0) {
			if (page != 1)
				ToastUtils.show(R.string.no_more);
		} else {
			if (page == 1) {
				this.replies.clear();
				this.replies.addAll(replies);
				listView.setSelection(0);
			} else {
				this.replies.addAll(replies);
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * replyId stays null when the "rid" extra is absent, and position defaults to 0.
	 */
	private void initData() {
		if (getIntent().hasExtra("rid"))
			replyId = getIntent().getStringExtra("rid");
		commentId = getIntent().getStringExtra("comment_id");
		position = getIntent().getIntExtra("position",0);
		commentBean = new MustBuyReplyCommentBean();
		replies = new ArrayList<MustBuyReplyBean>();
		// The adapter holds this same replies list, so appendReplies only has to change the list
		// and call notifyDataSetChanged.
		adapter = new MustBuyReplyAdapter(this, this, replies, replyId);
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("非买不可");
		findViewById(R.id.publish).setVisibility(View.INVISIBLE);
		findViewById(R.id.back).setOnClickListener(
				new BackClickListener(MustBuyReplyComment.this));
	}

	private void initViews() {
		initTitleBar();
		listView = (RefleshListView) findViewById(R.id.reply_list);
		listView.setAdapter(adapter);
		replyEdit = (EditText) findViewById(R.id.reply_edit);
		replyEdit.setOnClickListener(new ReplyEditClickListener(MustBuyReplyComment.this));
		sendButton = (Button) findViewById(R.id.send_reply);
		sendButton.setOnClickListener(new SendReplyListener(MustBuyReplyComment.this));
		// The header must be built after listView is found, because initHeader adds it to that
		// list.
		initHeader();
		listView.setOnLoadMoreListener(new MustBuyReplyLoadMoreListener(MustBuyReplyComment.this));
		listView.setOnRefreshListener(new MustBuyReplyRefreshListener(MustBuyReplyComment.this));
	}

	private void initHeader() {
		headerView = LayoutInflater.from(this).inflate(R.layout.header_must_buy_reply_comment, null);
		avatarView = (HttpImageView) headerView.findViewById(R.id.avatar);
		usernameView = (TextView) headerView.findViewById(R.id.username);
		dateView = (TextView) headerView.findViewById(R.id.date_time);
		contentView = (TextView) headerView.findViewById(R.id.content);
		totalView = (TextView) headerView.findViewById(R.id.reply_total);
		totalView.setVisibility(View.VISIBLE);
		headerView.setOnClickListener(new HeaderClickListener(MustBuyReplyComment.this));
		// The header starts hidden while the comment is still loading.
		headerView.setVisibility(View.INVISIBLE);
		listView.addHeaderView(headerView);
	}

	/**
	 * Requests one page of replies for commentId using the current page value; the request carries
	 * the activity's request tag.
	 */
	final void loadComments() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("comment_id", commentId);
		map.put("page", page);
		map.put("appname", "pregnancy");
		map.put("appversion", AppUtils.getVersionName(this));
		String url = UrlBuilder.buildUrl(ApiUrls.MUST_BUY_REPLY_LIST, map);
		StringRequest request = new StringRequest(url,
				new CommentsLoadListener(MustBuyReplyComment.this),
				new CommentsErrorListener(MustBuyReplyComment.this));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	/**
	 * Fills the header from commentBean and resets the reply target to the comment author with no
	 * post id. The total goes through Integer.parseInt, so a null or non-numeric total throws a
	 * NumberFormatException.
	 */
	final void bindCommentInfo() {
		titleView.setText(commentBean.getTitle());
		this.total = Integer.parseInt(commentBean.getTotal());
		this.usernameView.setText(commentBean.getUsername());
		this.dateView.setText(commentBean.getDateline());
		this.contentView.setText(commentBean.getContent());
		this.totalView.setText(String.format(getString(R.string.reply_total),
				this.total));
		this.avatarView.setImageUrl(commentBean.getAvatar(), RequestManager.getInstance(this).getImageLoader());
		
		this.postId = "";
		this.toUid = commentBean.getUid();
		this.toUsername = commentBean.getUsername();
		this.replyEdit.setHint("回复" + this.toUsername + ":");
	}
	
	/**
	 * Sends the reply text untrimmed to the add-reply endpoint with the current target, shows a
	 * "submitting" dialog and passes the outcome to ReplyResponseListener.
	 */
	final void postReply() {
		Map params = new HashMap();
		params.put("touid", this.toUid);
		params.put("comment_id", this.commentId);
		params.put("username", UserManager.getInstance(this).getUsername());
		params.put("tousername", this.toUsername);
		params.put("content", replyEdit.getText().toString());
		params.put("appname", "pregnancy");
		params.put("appversion", AppUtils.getVersionName(this));
		if (!StringUtils.isEmpty(this.postId)) {
			params.put("post_id", this.postId);
		}
		UrlBuilder.buildParams(params);
		showLoading("提交中");

		JsonRequest2 request = new JsonRequest2(
				ApiUrls.MUST_BUY_REPLY_ADD, params,
				null, new ReplyResponseListener(
						MustBuyReplyComment.this, MustBuyReplyComment.this));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	/**
	 * Opens the login screen as a side effect when the user is not logged in, and returns the
	 * login state.
	 */
	final boolean checkLogin() {
		boolean loggedIn = UserManager.getInstance(this).isLogin();
		if (!loggedIn) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		return loggedIn;
	}

	final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	/**
	 * Whitespace-only text fails the check: "   " trims to length 0, so the field shakes, takes
	 * focus and false is returned.
	 */
	boolean validateInput() {
		String content = this.replyEdit.getText().toString().trim();
		Animation shake = AnimationUtils
				.loadAnimation(this, R.anim.view_shake_2dp);
		if (content.length() < 1) {
			replyEdit.startAnimation(shake);
			replyEdit.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(MustBuyReplyComment.this,MustBuyReplyActivity.class);
		intent.putExtra("count", count);
		intent.putExtra("position", position);
		// Result code 15 carries count and position back to the opener. It is set before
		// super.onBackPressed because that call finishes the activity.
		setResult(15,intent);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_must_buy_reply_comment);
		// initData has to run before initViews, which attaches the adapter that initData creates.
		initData();
		initViews();
		loadComments();
		showLoading("载入中");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		boolean loggedIn = UserManager.getInstance(this).isLogin();
		// Checked again on every resume, so returning from the login screen makes the field
		// touch-focusable.
		replyEdit.setFocusableInTouchMode(loggedIn);
	}

}
