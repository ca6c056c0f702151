/*
 * Shows one forum thread as a header holding the opening post plus a paged, pull-to-refresh list
 * of replies, with favorite, share, report, delete and reply actions. onCreate reads the intent
 * extras, builds the views, then onRefresh requests the thread head and a page of replies.
 * bindThreadHead fills the header. loadReplies hands each page to bindReplies, which merges it
 * into replyItems, a list the PostReplyAdapter reads directly. Paging state is kept in page,
 * loadingMore, totalPages and the page gallery, and each filter change or page jump resets page
 * and loadingMore before reloading. Login, reply and report flows come back through
 * onActivityResult, keyed by request code.
 */
package cn.albevex.pregnant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.common.security.sign.SignUtil;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.ReplyActivity;
import cn.albevex.pregnant.UserActivity;
import cn.albevex.pregnant.adapter.PageGalleryAdapter;
import cn.albevex.pregnant.adapter.PostReplyAdapter;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.CollectBean;
import cn.albevex.pregnant.bean.DeletePostBean;
import cn.albevex.pregnant.bean.PostDetailHeadBean;
import cn.albevex.pregnant.bean.PostHeadDynamicBean;
import cn.albevex.pregnant.bean.PostReplyBean;
import cn.albevex.pregnant.bean.ReportBean;
import cn.albevex.pregnant.constants.ActionConstants;
import cn.albevex.pregnant.http.JsonRequest;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.content.PostContentRenderer;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.AnimUtil;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.CreditPopup;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.DialogHelper;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as its own listener for the filter radio group, the adapter's reply and author taps, and
 * the list's refresh and load-more callbacks. View clicks reach onClick, which overrides a handler
 * inherited from BaseActivity and is registered with setOnClickListener(this).
 */
public class PostDetailActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, PostReplyAdapter.OnReplyActionListener,
		RefleshListView.OnLoadMoreListener,RefleshListView.OnRefreshListener {

	/**
	 * Request code for ReplyActivity; a RESULT_OK with this code is routed to onCreditResult.
	 */
	protected static final int REQUEST_CODE_REPLY = 18;

	/**
	 * Shared by showLoading and hideLoading, so every request path opens and closes the same
	 * dialog instance.
	 */
	private LoadingDialog loadingDialog;

	RadioButton allRadio;

	RadioButton authorOnlyRadio;

	/**
	 * Lives inside popupView rather than the activity layout. Its checked-change listener is this
	 * activity, and the gallery click handler detaches it briefly.
	 */
	private RadioGroup filterGroup;

	/**
	 * Shows 0-based page indexes from pageNumbers; index i stands for page i + 1.
	 */
	private Gallery gallery;

	private PostReplyAdapter replyAdapter;

	private HttpImageView avatarView;

	/**
	 * Header fields are filled by bindThreadHead and bindDynamicInfo. filterLabel sits in the
	 * activity layout and shows the active filter's caption.
	 */
	private TextView authorNameView, replyCountView, viewCountView, floorView,
			birthdayCityView, authorView, timeView, filterLabel;

	ImageView arrowImage;

	/**
	 * Made visible only when the thread author's id equals the logged-in uid; otherwise it keeps
	 * its layout visibility.
	 */
	private ImageView deleteButton;

	/**
	 * Set only when the intent has a "fid" extra; otherwise it stays null and is put into request
	 * params as null.
	 */
	String forumId;

	/**
	 * Set from the dynamic info's "1" flag and flipped by a successful add or cancel.
	 * toggleCollect reads it to pick which request to send.
	 */
	boolean isFavorite;

	/**
	 * authorId comes from the intent and is sent as authorid with the thread-head request.
	 * currentUid caches the logged-in uid and is re-read after login, on profile opens and on long
	 * presses.
	 */
	private String authorId, currentUid;

	String threadId;

	/**
	 * While non-null, reply requests send it as pid, and bindReplies jumps to the page and
	 * position the server returns for it. It is then cleared, so later loads page normally.
	 */
	private String targetPid;

	/**
	 * The selected-favorite icon, chosen in initViews according to the user's theme setting.
	 */
	int favoriteIconRes;

	/**
	 * Construct popup menu
	 */
	private PopupWindow popupWindow;
	/**
	 * Anchor view for popup menu
	 */
	private View anchorView, headerView;

	/**
	 * PostContentRenderer writes the thread body here. It is emptied before each render so a
	 * refresh does not stack a second copy.
	 */
	private LinearLayout messageContainer;

	private View authorLayout;

	/**
	 * Holds the page gallery. page_btn and onPageBtn toggle it; a page jump and openReply hide it.
	 */
	View pagesPanel;

	/**
	 * True whenever the intent carries a "credit" extra. onCreate then shows the credit popup
	 * instead of requesting the dynamic info.
	 */
	private boolean hasCredit;

	ImageView favoriteButton;

	/**
	 * page is 1-based and is the last page requested. pageSize is both the perpage parameter and
	 * the divisor in calcPageCount.
	 */
	public int page = 1, pageSize = 20;

	RefleshListView listView;

	private TextView titleView;

	/**
	 * The same list object is handed to PostReplyAdapter, so edits here followed by
	 * notifyDataSetChanged are what the list shows.
	 */
	private List<PostReplyBean.PostReplyBeanItem> replyItems;

	/**
	 * Backs the page gallery and is rebuilt on every non-empty reply response as 0 to pageCount -
	 * 1.
	 */
	List<Integer> pageNumbers;

	PageGalleryAdapter pageAdapter;

	/**
	 * Null until a thread-head response is bound. Favorite adding, sharing, the author layout
	 * click and the author-only filter check it first.
	 */
	private PostDetailHeadBean threadHead = null;

	/**
	 * Holds the reply response's total value; calcPageCount turns it into a page count.
	 */
	private int totalPages = 1;

	/**
	 * Sent as the order parameter: "1" for the newest-replies filter, "0" for the others. It is
	 * null until a filter or page jump sets it.
	 */
	private String orderType;

	/**
	 * Sent as attachmentonly: "1" for the picture-only filter, "0" otherwise, and null until first
	 * set.
	 */
	private String attachmentFilter;

	/**
	 * When true and the head is loaded, loadReplies adds the thread author's id as authorid.
	 */
	boolean authorOnly = false;

	/**
	 * Pid of the last reply tapped. A RESULT_OK for request code 34 reopens the reply screen for
	 * it.
	 */
	private String selectedPid;

	/**
	 * True while a favorite add or cancel is pending; their response and error callbacks clear it.
	 * toggleCollect refuses a second request until then.
	 */
	boolean favoriteBusy;

	/**
	 * True when a response should be appended to replyItems instead of replacing them.
	 */
	boolean loadingMore;

	/**
	 * Set after a reply is posted. bindReplies then drops the reloaded page's old items and
	 * restores the scroll row, and clears the flag.
	 */
	private boolean needRestorePosition;

	private String creditMessage;

	/**
	 * Inflated once in initViews, so the radio buttons exist before the popup is first shown.
	 * popupWindow wraps it lazily.
	 */
	private View popupView;

	/**
	 * When true, bindReplies selects list position 2 after binding. onRefresh and onLoadMore set
	 * it false.
	 */
	boolean scrollToTop;

	UserManager userManager;

	private void handleVerifyResult(int errorcode, String msg, final String ext) {
		// Acts on a verification result code. -2002 shows msg as a toast. -2001 opens a confirm
		// dialog that leads to AccountInfoActivity, with ext as "intent_mobile". Any other code,
		// including the 0 default used when no extra exists, does nothing.
		switch (errorcode) {
		case -2002:
			ToastUtils.show(msg);
			break;
		case -2001: {
			DialogHelper dialog = new DialogHelper(this,
					new DialogHelper.DialogCallback() {
						@Override
						public void onConfirm() {
							Intent intent = new Intent(
									PostDetailActivity.this,
									AccountInfoActivity.class);
							intent.putExtra("intent_mobile", ext);
							startActivity(intent);
						}

						@Override
						public void onCancel() {
						}
					});
			dialog.showConfirmDialog(null, msg, getResources().getString(R.string.gotoset),
					getResources().getString(R.string.dialog_cancel), false);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Runs after a reply is posted. It shows the earned credit over the head panel, flags the
	 * scroll position for restoring, may reload the current page, and then forwards any
	 * verification extras.
	 */
	private void onCreditResult(Intent data) {
		if (data != null) {
			String credit = data.getStringExtra("credit");
			new CreditPopup(this).show(findViewById(R.id.headpanel), credit);
			needRestorePosition = true;
			if (replyItems != null
					&& (replyItems.size() == totalPages || (replyItems.size() == 0 && totalPages == 1))) {
				// page-- followed by onLoadMore's page++ leaves page unchanged, so the same page
				// is requested again in append mode; from page 3 it goes to 2 and back to 3. With
				// needRestorePosition set, bindReplies removes that page's old items before adding
				// the fresh ones.
				page--;
				onLoadMore();
			}
			int errorcode = data.getIntExtra("verify_code", 0);
			String msg = data.getStringExtra("verify_msg");
			String ext = data.getStringExtra("verify_type");
			handleVerifyResult(errorcode, msg, ext);
		}
	}

	private void sharePost(View v) {
		// Without a loaded head there is no subject, summary or URL to share, so only a toast is
		// shown.
		if (threadHead == null) {
			ToastUtils.show(R.string.not_share);
			return;
		}
		ShareDialog.show(PostDetailActivity.this, v, threadHead.getSubject(),
				threadHead.getSummary(), threadHead.getThread_url(),
				"", "", "", null, null);
	}

	/**
	 * Asks for confirmation and, on OK, reports the post whose id is reid. Cancel only dismisses
	 * the dialog.
	 */
	private void showReportDialog(View view, final String reid, final List<String> deluid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认举报？");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reportPost(reid);
			}
		});
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Fills the header from the thread-head response. Header and list are revealed here because
	 * initViews hides them until the first head arrives. The author id goes to the adapter before
	 * notifyDataSetChanged so rows already shown are rebound with it.
	 */
	private void bindThreadHead(PostDetailHeadBean threadBean) {
		if (threadBean == null) {
			return;
		}

		headerView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		threadHead = threadBean;
		replyAdapter.setThreadAuthorId(threadBean.getAuthorid());
		replyAdapter.notifyDataSetChanged();
		//显示删除按钮
		if (threadHead.getAuthorid().equals(UserManager.getInstance(PostDetailActivity.this).getUid())) {			
			deleteButton.setVisibility(View.VISIBLE);
		} 
		titleView.setText(threadBean.getSubject());
		authorNameView.setText(threadBean.getName());

		authorView.setText(threadBean.getAuthor());

		// A null birthday or city becomes an empty string so the label never reads "null"; with
		// both missing it shows only the two spaces.
		String bbBirthday = threadBean.getBb_birthday() == null ? ""
				: threadBean.getBb_birthday();

		String residecity = threadBean.getResidecity() == null ? ""
				: threadBean.getResidecity();

		birthdayCityView.setText(bbBirthday + "  " + residecity);
		timeView.setText(DateUtils2.formatDate(threadBean.getDateline()));
		floorView.setText(R.string.louzhu);

		// The renderer draws the parsed message into the container, so old views are removed first
		// or a refresh would append a second body.
		messageContainer.removeAllViews();

		PostContentRenderer renderer = new PostContentRenderer(true);

		renderer.renderContent(this, threadBean.getMessage(), messageContainer);

		avatarView.setImageUrl(threadBean.getAvatar(), RequestManager
				.getInstance(PostDetailActivity.this).getImageLoader());

		avatarView.setCornerRadius(getResources().getDimensionPixelSize(
				R.dimen.user_portrait_border_radius));
	}

	/**
	 * Applies the counts and favorite state from the dynamic-info response. Only the exact string
	 * "1" means favorited; any other value, null included, shows the plain icon.
	 */
	private void bindDynamicInfo(PostHeadDynamicBean postHeadBean) {
		if (postHeadBean == null) {
			return;
		}

		isFavorite = "1".equals(postHeadBean.getIs_favorit());

		if (isFavorite) {
			favoriteButton.setImageResource(favoriteIconRes);
		} else {
			favoriteButton.setImageResource(R.drawable.icon_post_collect);
		}
		replyCountView.setText(postHeadBean.getReplies());
		viewCountView.setText(postHeadBean.getViews());

	}

	private void bindReplies(PostReplyBean replyBean) {

		// An empty or missing list clears replies only on page 1. An empty later page keeps what
		// is loaded and leaves totalPages and the gallery unchanged.
		if (replyBean == null || replyBean.getList() == null
				|| replyBean.getList().size() == 0) {// 如果没有回复
			if (page == 1) {
				replyItems.clear();
				replyAdapter.notifyDataSetChanged();
			}
			return;
		}

		// While locating targetPid, the server reports which page holds that post, and page adopts
		// it so the gallery and adapter match the returned data.
		if (targetPid != null && replyBean.getPage() != null
				&& replyBean.getPosition() != null) {
			page = Integer.valueOf(replyBean.getPage());
		}
		totalPages = AppUtils.toInt(replyBean.getTotal());

		// 翻页标签
		final int pageCount = calcPageCount(totalPages);

		pageNumbers.clear();
		for (int i = 0; i < pageCount; i++) {
			pageNumbers.add(i);
		}
		// Append mode moves the gallery selection one past its current index, but only while that
		// stays below pageCount. With 3 pages and index 2 selected, 3 is not less than 3, so the
		// selection stays. Replacing loads select page - 1 directly.
		if (loadingMore) {
			int curPage = pageAdapter.getSelectedIndex();
			curPage++;
			if (curPage < pageCount) {
				pageAdapter.setSelectedIndex(curPage);
				gallery.setSelection(curPage);
			}
		} else {
			pageAdapter.setSelectedIndex(page - 1);
			gallery.setSelection(page - 1);
		}

		pageAdapter.notifyDataSetChanged();

		if (!loadingMore) {
			replyItems.clear();
		}

		// Read before the data changes so the restore step can return to the same row.
		final int oldScrollPos = listView.getFirstVisiblePosition();

		if (needRestorePosition) {
			// With page 2 and pageSize 20, firstIndex is 20, so items 20 and up (the old copy of
			// page 2) are removed before the new page is added. If fewer than 20 items are loaded,
			// the loop does not run.
			int firstIndex = (page - 1) * pageSize;
			int sz = replyItems.size();
			List<PostReplyBean.PostReplyBeanItem> removeItems = new ArrayList<PostReplyBean.PostReplyBeanItem>();
			for (int i = firstIndex; i < sz; i++) {
				removeItems.add(replyItems.get(i));
			}
			replyItems.removeAll(removeItems);
		}

		replyItems.addAll(replyBean.getList());
		replyAdapter.notifyDataSetChanged();

		if (needRestorePosition) {
			listView.setSelection(oldScrollPos);
			needRestorePosition = false;
		}

		// The adapter is told the page only on replacing loads; appending leaves its page value as
		// it was.
		if (!loadingMore) {
			replyAdapter.setPage(page);
		}

		// 滚动到高亮区
		if (scrollToTop) {
			listView.setSelection(2);
		}
		
		if (targetPid != null && replyBean.getPage() != null
				&& replyBean.getPosition() != null) {			
			// The server's position is offset by 1 for headerView, which was added as a list
			// header in initViews. Clearing targetPid afterwards stops later loads from sending
			// pid or jumping again.
			listView.setSelection(Integer.valueOf(replyBean.getPosition())+1);
			targetPid = null;
		}
	}

	/**
	 * 举报
	 */
	private void reportPost(String tid) {
		UserManager userManager = UserManager.getInstance(this);
		if (TextUtils.isEmpty(userManager.getUid())) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivityForResult(i, 20);
		} else {
			showLoading();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("siteflag", "tlq");
			params.put("fid", forumId);
			params.put("tid", threadId);
			params.put("pid", tid);
			JsonRequest2<ReportBean> req = new JsonRequest2<ReportBean>(ApiUrls.REPORT,
					UrlBuilder.buildParams(params), ReportBean.class,
					new RequestCallback<ReportBean>(this) {
						@Override
						public void onResponse(ReportBean response) {
							if (response == null) {
								ToastUtils.show(R.string.complain_failed);
							} else {
								ToastUtils.show(response.getList());
							}
							hideLoading();
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							hideLoading();
							ToastUtils.show(R.string.complain_failed);
						}
					});
			RequestManager.getInstance(this).addRequest(req, getRequestTag());
		}
	}

	/**
	 * Sent after a favorite add or cancel succeeds, carrying fid and tid so receivers of
	 * ACTION_POST_CHANGED know which thread changed.
	 */
	final void broadcastPostChange(String forumId, String tid) {
		Intent broadcast = new Intent();

		/* 调用Intent中的putExtra方法可以在Intent中携带数据 */
		broadcast.putExtra("fid", forumId);
		broadcast.putExtra("tid", tid);

		broadcast.setAction(ActionConstants.ACTION_POST_CHANGED);

		/* 发出这条广播 */
		sendBroadcast(broadcast);
	}

	/**
	 * Puts uid, tid, iscomplain and type into the complaint URL's query. It shows the server's
	 * msg, or a failure string when the body parses to null or the request fails.
	 */
	private void submitComplaint(String tid, String isComplain, String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", UserManager.getInstance(this).getUid());
		params.put("tid", tid);
		params.put("iscomplain", isComplain);
		params.put("type", type);
		String url = UrlBuilder.buildUrl(ApiUrls.COMPLAIN, params);
		JsonRequest2<MessageBean> request = new JsonRequest2<MessageBean>(url,
				MessageBean.class, new RequestCallback<MessageBean>(this) {
					@Override
					public void onResponse(MessageBean bean) {
						if (null != bean) {
							ToastUtils.show(bean.msg);
						} else {
							ToastUtils.show(R.string.complain_failed);
						}
						hideLoading();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						ToastUtils.show(R.string.complain_failed);
					}
				});
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	/**
	 * 回复
	 */
	private void openReply(String currentSelectedPid) {
		if(pagesPanel.getVisibility() == View.VISIBLE){
			pagesPanel.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(currentUid)) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivityForResult(i, 19);
		} else {
			if (UserManager.getInstance(this).isBound()) {

				Analytics.onEvent(this, "discuss_detail_reply");
				Intent i = new Intent(this, ReplyActivity.class);
				i.putExtra("fid", forumId);
				i.putExtra("tid", threadId);
				if (currentSelectedPid != null) {
					i.putExtra("reppost", currentSelectedPid);
				}
				startActivityForResult(i, REQUEST_CODE_REPLY);
			} else {
				requestDeviceSession();
			}
		}
	}

	/**
	 * A reloadPage of 0 loads the current page into the list through bindReplies. Any other value
	 * fetches that page and opens PostReplyDetailActivity with the bean, leaving the list
	 * untouched. The TreeMap puts the query parameters in key order.
	 */
	private void loadReplies(final int reloadPage) {
		if (!isFinishing()) {
			Map<String, Object> params = new TreeMap<String, Object>();
			params.put("siteflag", "tlq");
			params.put("fid", forumId);
			params.put("tid", threadId);
			if (targetPid != null) {
				params.put("pid", targetPid);
			}
			params.put("parsemessage", "2");
			if (reloadPage == 0) {
				params.put("page", page);
			} else {
				params.put("page", reloadPage);
			}

			params.put("perpage", pageSize);
			params.put("order", orderType);
			params.put("attachmentonly", attachmentFilter);
			// Before the head arrives, the author-only filter has no id to send, so all replies
			// are loaded.
			if (authorOnly && threadHead != null) {
				params.put("authorid", threadHead.getAuthorid());
			}

			String url = UrlBuilder.buildUrl(ApiUrls.POST_REPLIES, params);

			JsonRequest2<PostReplyBean> request = new JsonRequest2<PostReplyBean>(
					url, PostReplyBean.class,
					new RequestCallback<PostReplyBean>(this) {
						@Override
						public void onResponse(
								PostReplyBean response) {
							if (reloadPage == 0) {
								bindReplies(response);
							} else {
								if (response != null) {									
									Intent i = new Intent(
											PostDetailActivity.this,
											PostReplyDetailActivity.class);
									i.putExtra("forumId",
											forumId);
									i.putExtra("threadId",
											threadId);
									i.putExtra("floor",
											reloadPage);
									i.putExtra("pageSize",
											pageSize);
									i.putExtra("bean",
											response);
									startActivity(i);
								}
							}
							// Both callbacks end the pull-to-refresh indicator and the loading
							// dialog, so a failed load does not leave either running.
							listView.onRefreshComplete();

							hideLoading();
						}

						@Override
						public void onErrorResponse(
								VolleyError error) {
							hideLoading();
							listView.onRefreshComplete();
						}
					});

			RequestManager.getInstance(PostDetailActivity.this).addRequest(request, getRequestTag());
		}
	}

	/**
	 * Re-reads the uid first. Logged-out users are sent to login with code 19. Tapping one's own
	 * id does nothing; any other id opens UserActivity.
	 */
	private void openUserProfile(String authorId) {
		currentUid = UserManager.getInstance(this).getUid();
		if (TextUtils.isEmpty(currentUid)) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivityForResult(i, 19);
		} else if (!currentUid.equals(authorId)) {
			Intent i = new Intent(this, UserActivity.class);
			i.putExtra("uid", authorId);
			startActivity(i);
		}
	}

	/**
	 * Ceiling division with a floor of one page. Totals below pageSize, including 0, give 1; 45
	 * with pageSize 20 gives 45 % 20 = 5, so 2 + 1 = 3; 40 gives exactly 2.
	 */
	private int calcPageCount(int total) {
		if (total < pageSize) {
			return 1;
		}
		return total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
	} 

	/**
	 * tid is always read; the other ids only when a "fid" extra is present, otherwise they stay
	 * null. hasCredit depends only on the presence of the "credit" extra.
	 */
	private void readIntentExtras() {

		currentUid = UserManager.getInstance(this).getUid();
		Intent i = getIntent();
		threadId = i.getStringExtra("tid");
		if (i.hasExtra("fid")) {
			forumId = i.getStringExtra("fid");
			targetPid = i.getStringExtra("pid");
			authorId = i.getStringExtra("authorid");
		}
		hasCredit = i.hasExtra("credit");
		creditMessage = i.getStringExtra("credit");

		// Without the extra the code defaults to 0, which handleVerifyResult ignores.
		int errorcode = i.getIntExtra("verify_code", 0);

		String msg = i.getStringExtra("verify_msg");

		String ext = i.getStringExtra("verify_type");

		handleVerifyResult(errorcode, msg, ext);

	}

	/**
	 * Must run after setContentView and before any request, because the response callbacks use the
	 * list, adapter and header views built here. The header is inflated detached and hidden, and
	 * the list starts INVISIBLE until bindThreadHead reveals both.
	 */
	private void initViews() {

		filterLabel = (TextView) findViewById(R.id.filter_label_tv);

		// 收藏图标
		favoriteIconRes = UserManager.getInstance(this).isAlternateTheme() ? R.drawable.icon_post_collect_selected
				: R.drawable.ic_post_favorite_selected;
		arrowImage = (ImageView) findViewById(R.id.arrow_iv);

		loadingDialog = new LoadingDialog(this);

		findViewById(R.id.btn_left).setOnClickListener(this);
		
		findViewById(R.id.btn_page).setOnClickListener(this);
		deleteButton = (ImageView) findViewById(R.id.iv_delete);
		deleteButton.setOnClickListener(this);
		// 动态标签菜单
		anchorView = findViewById(R.id.filter_btn);

		popupView = LayoutInflater.from(this).inflate(
				R.layout.popup_post_detail, null);

		filterGroup = (RadioGroup) popupView
				.findViewById(R.id.toggle_filter_rg);

		allRadio = (RadioButton) popupView.findViewById(R.id.all_rb);
		authorOnlyRadio = (RadioButton) popupView
				.findViewById(R.id.authoronly_rb);

		filterGroup.setOnCheckedChangeListener(this);

		favoriteButton = (ImageView) findViewById(R.id.add_favorite);

		favoriteButton.setOnClickListener(this);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_postdetail, null);

		headerView.setVisibility(View.GONE);

		headerView.findViewById(R.id.author_name_tv).setOnClickListener(this);

		titleView = (TextView) headerView.findViewById(R.id.title_tv);

		titleView.setTextColor(Color.parseColor("#333333"));

		authorNameView = (TextView) headerView.findViewById(R.id.author_name_tv);

		replyCountView = (TextView) headerView.findViewById(R.id.reply_count_tv);

		viewCountView = (TextView) headerView.findViewById(R.id.view_count_tv);

		authorView = (TextView) headerView.findViewById(R.id.author_tv);

		floorView = (TextView) headerView.findViewById(R.id.floor_tv);

		birthdayCityView = (TextView) headerView
				.findViewById(R.id.statement_tv);

		timeView = (TextView) headerView.findViewById(R.id.time_tv);

		avatarView = (HttpImageView) headerView.findViewById(R.id.avatar_iv);

		authorLayout = headerView.findViewById(R.id.author_layout);

		authorLayout.setOnClickListener(this);

		headerView.findViewById(R.id.report_btn).setOnClickListener(this);

		headerView.findViewById(R.id.reply_btn).setOnClickListener(this);

		messageContainer = (LinearLayout) headerView
				.findViewById(R.id.containers);

		headerView.findViewById(R.id.reply_btn).setOnClickListener(this);

		headerView.findViewById(R.id.report_btn).setOnClickListener(this);

		listView = (RefleshListView) findViewById(R.id.listview);

		replyItems = new ArrayList<PostReplyBean.PostReplyBeanItem>();

		// The adapter keeps replyItems by reference, which is why bindReplies edits that list
		// instead of replacing it.
		replyAdapter = new PostReplyAdapter(this, replyItems,
				pageSize);

		replyAdapter.setOnReplyActionListener(this);

		// addHeaderView comes before setAdapter, an order ListView required on older platform
		// versions.
		listView.addHeaderView(headerView);
		listView.setAdapter(replyAdapter);
		listView.setOnLoadMoreListener(this);
		listView.setOnRefreshListener(this);
		listView.setVisibility(View.INVISIBLE);

		findViewById(R.id.page_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.home_btn).setOnClickListener(this);

		pagesPanel = findViewById(R.id.pagespanel);

		gallery = (Gallery) findViewById(R.id.gallery1);

		pageNumbers = new ArrayList<Integer>();

		pageAdapter = new PageGalleryAdapter(this, pageNumbers);

		gallery.setAdapter(pageAdapter);

		// Tapping a page other than the current one jumps to it in replace mode and resets the
		// filter to all; position 2, for example, loads page 3. Tapping the current page does
		// nothing.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Analytics.onEvent(PostDetailActivity.this,
						"discuss_detail_pages");
				if (page-1 != position) {
					pagesPanel.setVisibility(View.GONE);
					page = position + 1;
					pageAdapter.setSelectedIndex(position);
					loadingMore = false;
					orderType = "0";
					attachmentFilter = "0";
					authorOnly = false;
					// The listener is off while "all" is checked, so the check does not reload page 1.
					filterGroup.setOnCheckedChangeListener(null);
					allRadio.setChecked(true);
					filterGroup.setOnCheckedChangeListener(PostDetailActivity.this);
					filterLabel.setText("全部");
					showLoading();
					loadReplies(0);
				}
			}
		});

		// Long-pressing a reply's profile image offers a report only when reid is non-empty, the
		// user is logged in, and the uid is not in deluid. It returns true in every case,
		// consuming the long press.
		replyAdapter.setOnProfileLongClickListener(new PostReplyAdapter.ProfileImageLongClickListener() {
			@Override
			public boolean onLongClick(final String reid, final List<String> deluid, View view) {
				if (!TextUtils.isEmpty(reid)) {
					currentUid = UserManager.getInstance(PostDetailActivity.this)
							.getUid();
					if (!TextUtils.isEmpty(currentUid)) {
						if (!deluid.contains(currentUid)) {
							showReportDialog(view, reid, deluid);
						}
					}
				}
				return true;
			}
		});
	}

	/**
	 * Confirms deletion of the whole thread; only the positive button calls deletePost.
	 */
	private void confirmDeletePost() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("写的这么辛苦,确定删除整个帖子吗？");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletePost();
			}
		});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 删除帖子
	 */
	final void deletePost() {
		Analytics.onEvent(PostDetailActivity.this, "discuss_detail_delete");
		showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hash", UserManager.getInstance(this).getHash());
		params.put("siteflag", "tlq");
		params.put("fid", forumId);
		params.put("tid", threadId);
		JsonRequest2<DeletePostBean> req = new JsonRequest2<DeletePostBean>(
				ApiUrls.DELETE_POST, UrlBuilder.buildParams(params), DeletePostBean.class,
				new RequestCallback<DeletePostBean>(this) {
					@Override
					public void onResponse(DeletePostBean response) {
						hideLoading();
						if (response != null) {
							ToastUtils.show(response.msg);
						} else {
							ToastUtils.show(R.string.delete_failed);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						ToastUtils.show(R.string.delete_failed);
					}
				});
		RequestManager.getInstance(this).addRequest(req, getRequestTag());
	}

	/**
	 * 动态标签菜单
	 */
	private void showPopupMenu() {
		// The window is built once and reused. The background drawable together with
		// outside-touchable lets taps outside dismiss it. Showing rotates the arrow to -180
		// degrees, and the dismiss listener turns it back to 0.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PostAnchorPopup);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

					AnimUtil.rotate(arrowImage, -180.0F, 0.0F);
				}
			});
		}

		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(anchorView);
		}
		AnimUtil.rotate(arrowImage, 0.0F, -180.0F);
	}

	/**
	 * 收藏帖子
	 */
	private void toggleCollect() {
		if (AppUtils.isEmpty(currentUid)) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivityForResult(i, 19);
		} else {
			if (!favoriteBusy) {
				favoriteBusy = true;
				if (isFavorite) {
					cancelCollect();
				} else {
					addCollect();
				}
			} else {
				ToastUtils.show(R.string.tip_collect_waiting);
			}
		}
	}

	/**
	 * 加入
	 */
	private void addCollect() {
		if (threadHead != null) {
			Analytics.onEvent(PostDetailActivity.this,
					"discuss_detail_collection");
			showLoading();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("hash", UserManager.getInstance(this).getHash());
			params.put("siteflag", "tlq");
			params.put("tid", threadId);
			params.put("fid", forumId);
			params.put("tuid", threadHead.getAuthorid());
			params.put("title", threadHead.getSubject());
			params.put("username", threadHead.getAuthor());
			params.put("uid", currentUid);
			params.put("thread_dateline", threadHead.getDateline());

			JsonRequest2<CollectBean> request = new JsonRequest2<CollectBean>(
					ApiUrls.ADD_FAVORITE, UrlBuilder.buildParams(params), CollectBean.class,
					new RequestCallback<CollectBean>(this) {
						@Override
						public void onResponse(CollectBean bean) {
							favoriteBusy = false;
							int messageId = R.string.tip_collected;
							if (bean != null) {
								isFavorite = true;
								messageId = R.string.tip_collect_success;
								// 改变收藏图标
								favoriteButton
										.setImageResource(favoriteIconRes);
								broadcastPostChange(forumId, threadId);
							} 
							else {
								// 改变收藏图标
								favoriteButton
										.setImageResource(R.drawable.icon_post_collect);
								messageId = R.string.tip_collect_failed;
							}
							ToastUtils.show(messageId);
							hideLoading();
						}

						@Override
						public void onErrorResponse(
								VolleyError error) {
							hideLoading();
							favoriteBusy = false;
							ToastUtils.show(R.string.tip_collect_failed);
						}
					});
			RequestManager.getInstance(this).addRequest(request, getRequestTag());
		}
	}

	/**
	 * 取消
	 */
	private void cancelCollect() {
		Analytics.onEvent(PostDetailActivity.this, "discuss_detail_uncollection");
		showLoading();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("hash", UserManager.getInstance(this).getHash());
		params.put("uid", currentUid);
		params.put("siteflag", "tlq");
		params.put("tid", threadId);
		String url = UrlBuilder.buildUrl(ApiUrls.CANCEL_FAVORITE, params);
		JsonRequest2<CollectBean> request = new JsonRequest2<CollectBean>(url,
				CollectBean.class,
				new RequestCallback<CollectBean>(this) {
					@Override
					public void onResponse(CollectBean bean) {
						favoriteBusy = false;
						int message = R.string.tip_cancel_fav_failed;
						if (bean != null) {
							isFavorite = false;
							message = R.string.tip_cancel_collect_success;
							// 改变收藏图标
							favoriteButton
									.setImageResource(R.drawable.icon_post_collect);
							broadcastPostChange(forumId, threadId);
						} else {
							// 改变收藏图标
							favoriteButton
									.setImageResource(favoriteIconRes);
						}
						ToastUtils.show(message);
						hideLoading();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						favoriteBusy = false;
						ToastUtils.show(R.string.tip_cancel_fav_failed);
					}
				});
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	/**
	 * Parsed from the complaint response; only msg is read.
	 */
	class MessageBean implements Serializable {
		String msg;
	}

	/**
	 * Skipped while the activity is finishing so no dialog is attached to a closing window.
	 */
	final void showLoading() {
		if (!isFinishing()) {
			LoadingDialog.showLoading(loadingDialog);
		}
	}

	/**
	 * Fetches the reply and view counts and the favorite flag for the header. On error nothing
	 * changes, and the counts keep their layout values.
	 */
	private void loadDynamicInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("siteflag", "tlq");
		params.put("tid", threadId);
		params.put("fid", forumId);

		String dynamicUrl = UrlBuilder.buildUrl(ApiUrls.POST_DYNAMIC, params);
		JsonRequest2<PostHeadDynamicBean> dynamicRequest = new JsonRequest2<PostHeadDynamicBean>(
				dynamicUrl, PostHeadDynamicBean.class,
				new RequestCallback<PostHeadDynamicBean>(this) {
					@Override
					public void onResponse(PostHeadDynamicBean response) {
						bindDynamicInfo(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		RequestManager.getInstance(PostDetailActivity.this).addRequest(dynamicRequest, getRequestTag());
	}

	/**
	 * 请求帖子头部
	 */
	private void loadThreadHead() {
		listView.startLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("siteflag", "tlq");
		params.put("tid", threadId);
		params.put("parsemessage", "2");
		params.put("authorid", authorId);

		String postDetailUrl = UrlBuilder.buildUrl(ApiUrls.POST_HEAD, params);

		JsonRequest2<PostDetailHeadBean> postDetailHeadRequest = new JsonRequest2<PostDetailHeadBean>(
				postDetailUrl, PostDetailHeadBean.class,
				new RequestCallback<PostDetailHeadBean>(this) {
					@Override
					public void onResponse(PostDetailHeadBean response) {
						if (response != null) {
							bindThreadHead(response);
						} else {
							hideLoading();
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
					}
				});
		RequestManager.getInstance(PostDetailActivity.this).addRequest(postDetailHeadRequest,
				getRequestTag());

	}

	final void hideLoading() {
		LoadingDialog.dismissSafely(loadingDialog);
	}

	/**
	 * 注册设备
	 */
	private void requestDeviceSession() {
		UserManager userManager = UserManager.getInstance(MyApplication
				.getAppContext());
		String uid = userManager.getUid();
		String hash = userManager.getHash();
		DeviceManager deviceManager = DeviceManager
				.getInstance(MyApplication.getAppContext());
		String deviceid = deviceManager.getDeviceId();
		if (TextUtils.isEmpty(uid)) {
			uid = "";
		}
		if (TextUtils.isEmpty(deviceid)) {
			deviceid = "";
		}
		if (TextUtils.isEmpty(hash)) {
			hash = "";
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceid", deviceid);
		params.put("mac",
				AnalyticsUtils.getMacAddress(this));

		params.put("key", "android");
		params.put("ver", AppUtils.getVersionName(MyApplication.getAppContext()));
		params.put("hash", hash);
		params.put("uid", uid);
		String sign = SignUtil.sign(params, 1, 9);
		params.put("sign", sign);
		String url = AnalyticsUtils.buildUrl(ApiUrls.DEVICE_SESSION, params);
		JsonRequest request = new JsonRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		RequestManager.getInstance(this).addRequest(request, null);
	}

	@Override
	public void onReplyClick(int position) {
		// The position indexes replyItems directly. The pid is kept in selectedPid so a code 34
		// result can reopen the same reply.
		PostReplyBean.PostReplyBeanItem item = replyItems.get(position);
		selectedPid = item.getPid();
		openReply(selectedPid);
	}

	/**
	 * Reloads the head and page 1 in replace mode. The dynamic counts are not re-requested here.
	 */
	@Override
	public void onRefresh() {
		loadThreadHead();
		scrollToTop = false;
		page = 1;
		loadingMore = false;
		loadReplies(0);
	}

	@Override
	public void onAuthorClick(int position) {
		PostReplyBean.PostReplyBeanItem item = replyItems.get(position);
		openUserProfile(item.getAuthorid());
	}

	@Override
	public void onLoadMore() {
		scrollToTop = false;
		loadingMore = true;
		// page advances before the request, so bindReplies sees the page being appended.
		page++;
		loadReplies(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Code 19 refreshes the cached uid after login, 20 retries the
		// report with the head's pid, and 34 reopens the reply screen for selectedPid. super runs
		// afterwards in every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_REPLY:
				onCreditResult(data);
				break;
			case 19:
				currentUid = UserManager.getInstance(this).getUid();
				break;
			case 20:
				reportPost(threadHead.getPid());
				break;
			case 34: {
				openReply(selectedPid);
				break;
			}
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// When opened with the push action, back restarts the app through HomeActivity before
		// finishing, instead of plain back navigation.
		if ("cn.albevex.pregnant.action_push_server".equals(getIntent().getAction())){
			HomeActivity.restartApp(this);
			finish();
		} else {
			super.onBackPressed();	
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each option sets all three filter fields (order, attachment, author-only) and the
		// caption. Every change, including an unknown id, then resets to page 1 in replace mode,
		// closes the popup and reloads.
		switch (checkedId) {
		case R.id.all_rb:
			Analytics.onEvent(PostDetailActivity.this, "discuss_detail_all");
			orderType = "0";
			attachmentFilter = "0";
			authorOnly = false;
			filterLabel.setText("全部");
			break;
		case R.id.topic_rb:
			Analytics.onEvent(PostDetailActivity.this, "discuss_detail_topic");
			orderType = "0";
			authorOnly = false;
			attachmentFilter = "1";
			filterLabel.setText("只看图片");
			break;
		case R.id.authoronly_rb:
			Analytics.onEvent(PostDetailActivity.this,
					"discuss_detail_authoronly");
			attachmentFilter = "0";
			orderType = "0";
			authorOnly = true;
			filterLabel.setText("只看楼主");
			break;
		case R.id.newiest_rb:
			Analytics.onEvent(PostDetailActivity.this, "discuss_detail_newreply");
			attachmentFilter = "0";
			authorOnly = false;
			orderType = "1";
			filterLabel.setText("最新回复");
			break;
		default:
			break;
		}

		loadingMore = false;
		page = 1;

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		showLoading();
		loadReplies(0);
	}

	@Override
	public void onClick(View v) {
		// The click is passed to NBSEventTrace before dispatch.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.add_favorite:
			toggleCollect();
			break;
		case R.id.btn_page:
			showPopupMenu();
			break;
		case R.id.share_btn:
			sharePost(v);
			break;
		case R.id.btn_left:
			onBackPressed();			
			break;
		case R.id.page_btn:
			Analytics.onEvent(PostDetailActivity.this, "discuss_detail_pages");
			if (pagesPanel.getVisibility() == View.GONE) {
				pagesPanel.setVisibility(View.VISIBLE);
			} else {
				pagesPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.home_btn:
			// home_btn and reply_btn both start a new reply that targets no specific post.
			openReply(null);
			break;
		case R.id.author_layout: {
			if (threadHead != null) {
				openUserProfile(threadHead.getAuthorid());
			}
		}
			break;
		case R.id.reply_btn:
			openReply(null);
			break;
		case R.id.iv_delete:
			confirmDeletePost();
			break;
		case R.id.author_name_tv: {
			// Opens TopicActivity for this forum, passing the head's name.
			Intent i = new Intent(this, TopicActivity.class);
			i.putExtra("fid", forumId);
			i.putExtra("name", threadHead.getName());
			startActivity(i);
		}
			break;
		case R.id.report_btn:
			// Reports the opening post, identified by the head's pid.
			showReportDialog(findViewById(R.id.report_btn), threadHead.getPid(), null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntentExtras must run before onRefresh because the requests use threadId.
		// initViews must run first too, because loadThreadHead uses listView.
		setContentView(R.layout.activity_post_detail);
		readIntentExtras();
		initViews();
		userManager = UserManager.getInstance(this);
		onRefresh();
		// With a credit extra, the popup replaces the dynamic-info request, so counts and favorite
		// state are not loaded on that path.
		if (!hasCredit) {
			loadDynamicInfo();
		} else {
			new CreditPopup(this).show(findViewById(R.id.headpanel),
					creditMessage);
		}
	}

	/**
	 * Menu-item version of the page panel toggle. Here any state other than VISIBLE becomes
	 * VISIBLE, while the page_btn path shows the panel only from GONE.
	 */
	public void onPageBtn(MenuItem item) {
		Analytics.onEvent(PostDetailActivity.this, "discuss_detail_pages");
		if (pagesPanel.getVisibility() == View.VISIBLE) {
			pagesPanel.setVisibility(View.GONE);
		} else {
			pagesPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Menu-item entry for starting a reply that targets no specific post.
	 */
	public void onReplyTx(MenuItem item) {
		openReply(null);
	}

	/**
	 * Records a share event, then shares anchored on the share button view.
	 */
	public void onShareImg(MenuItem item) {
		Analytics.onEvent(PostDetailActivity.this, "share");
		sharePost(findViewById(R.id.share_btn));
	}
}
