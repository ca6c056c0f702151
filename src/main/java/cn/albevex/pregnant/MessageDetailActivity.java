/*
 * Shows a private-message conversation with one other user as an expandable list of message
 * blocks, and lets the user send text replies, send an image, and delete single messages.
 * initViews reads the conversation keys (plid, pmtype, touid) from the intent extras and creates
 * the blocks list, so it must run before loadDetails. loadDetails pages by time: when loadEarlier
 * is set it asks for messages before the first loaded item, otherwise after the last one. Picked
 * or cropped images reach the handler as message 201, which shows progress, decodes the first path
 * and uploads its bytes. Unsent text is saved to StateCache in onDestroy and restored in onCreate
 * under a key built from TAG and toUid.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.albevex.pregnant.activity.CropImage;
import cn.albevex.pregnant.adapter.MessageDetailAdapter;
import cn.albevex.pregnant.bean.DeleteMsgBean;
import cn.albevex.pregnant.bean.MessageDetailBean;
import cn.albevex.pregnant.bean.RecordUplodBean;
import cn.albevex.pregnant.content.StateCache;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.UploadRequest;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.BitmapLoader;
import cn.albevex.pregnant.utils.BitmapUtils;
import cn.albevex.pregnant.utils.FileNameUtils;
import cn.albevex.pregnant.utils.InputPanelHelper;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.EmEditText;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.MyExpandableListView;
import cn.albevex.pregnant.view.PhotoPickDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDetailActivity extends BaseActivity {
	/**
	 * Also the prefix of the StateCache draft key.
	 */
	private static final String TAG = MessageDetailActivity.class
			.getSimpleName();

	private PhotoPickDialog photoPopup;
	// message 201 carries the list of picked image paths to upload
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 201) {
				handleUploadResult(msg);
			}
		}
	};
	private TextView titleView;
	private String toUid;

	private String content;
	EmEditText inputEdit;
	private FrameLayout inputBar;
	LoadingHelper loadingHelper;
	private InputPanelHelper inputHelper;

	MyExpandableListView listView;
	MessageDetailAdapter adapter;
	List<MessageDetailBean.MessageBlock> blocks;

	View loadingView;
	LoadingDialog progressDialog;
	StateCache cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initViews();
		// Both calls rely on initViews: loadDetails reads toUid, plid and pmType and calls
		// blocks.size(), and blocks is null until initViews creates it.
		listView.startLoading();
		loadDetails();

		// Restores the draft text that onDestroy stored in StateCache under TAG and the other
		// user's uid. The "et_content_state" key must match the one used there.
		Map<String, Parcelable> datas = cache.get(TAG + toUid);
		// Null when no draft was saved for this user.
		if (datas != null) {
			inputEdit
					.onRestoreInstanceState(datas.get("et_content_state"));
		}
	}
	
	@Override
	protected void onDestroy() {
		// When the views were never bound, there is no state to save.
		if (inputEdit != null) {
			Map<String, Parcelable> datas = new HashMap<String, Parcelable>();
			datas.put("et_content_state", inputEdit.onSaveInstanceState());
			// The same key is used on restore, so each other user gets a separate draft. When
			// touid was missing, the key ends in "null" and is shared by every such screen.
			cache.put(TAG + toUid, datas);
		}
		super.onDestroy();
	}

	private int pageSize = 10;
	/**
	 * Defaults that are kept when the intent has no "plid" or "pmtype" extra.
	 */
	private String plid = "";
	private String pmType = "1";
	/**
	 * loadEarlier chooses which time bound loadDetails sends.
	 */
	boolean loadEarlier = false;
	boolean initialLoad = true;

	final void loadDetails() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pmtype", pmType);
		params.put("plid", plid);
		params.put("tuid", toUid);
		params.put("hash", UserManager.getInstance(this).getHash());

		// An empty list sends no time bound. With blocks A(a1,a2,a3) and B(b1,b2), loading earlier
		// sends endtime = a1's dateline, and any other load sends starttime = b2's dateline. A
		// block with an empty info list makes get(0) throw IndexOutOfBoundsException.
		if (blocks.size() > 0) {
			if (loadEarlier) {
				// 向上翻页
				params.put("endtime",
						blocks.get(0).getInfo().get(0).getDateline());
			} else {
				List<MessageDetailBean.MessageDetailBeanItem> info = blocks.get(
						blocks.size() - 1).getInfo();
				params.put("starttime", info.get(info.size() - 1).getDateline());
			}
		}
		params.put("perpage", pageSize + "");

		String url = UrlBuilder.buildUrl(ApiUrls.MESSAGE_DETAIL, params);
		JsonRequest2<MessageDetailBean> request = new JsonRequest2<MessageDetailBean>(
				url, MessageDetailBean.class,
				new MessageDetailCallback(this, this));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	private void uploadImage(Bitmap bitmap) {
		// The image is sent as raw bytes in the request body, not as a file path.
		byte[] imageBytes = BitmapUtils.toByteArray(bitmap);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserManager.getInstance(this).getUid());
		params.put("imgurl", "1");
		UrlBuilder.buildParams(params);
		UploadRequest<RecordUplodBean> uploadRequest = new UploadRequest<RecordUplodBean>(
				ApiUrls.IMAGE_UPLOAD, RecordUplodBean.class,
				new MessageImageUploadCallback(this, this), params, imageBytes);
		// The bytes are sent under the multipart field name "Filedata".
		uploadRequest.setFileField("Filedata");
		RequestManager.getInstance(this).addRequest(uploadRequest, getRequestTag());
	}

	private void handleUploadResult(Message msg) {
		// The progress dialog is shown before decoding starts. Only the first path is used: if
		// three paths arrive, only index 0 is uploaded.
		LoadingDialog.showLoadingWithMessage(progressDialog,
				R.string.recorder_uploading);
		if (msg.obj != null) {
			@SuppressWarnings("unchecked")
			ArrayList<String> picList = (ArrayList<String>) msg.obj;
			uploadImage(BitmapLoader.load(picList.get(0), this));
		}
	}

	/**
	 * @Title: deleteMessage
	 * @Description:删除单条私信
	 * @param item
	 */
	final void deleteMessage(MessageDetailBean.MessageDetailBeanItem item, final int groupPos,
			final int childPos) {
		LoadingDialog.showLoading(progressDialog);
		Map<String, String> params = new HashMap<String, String>();
		params.put("hash", UserManager.getInstance(this).getHash());
		params.put("pmtype", "2");// 单条删除私信
		params.put("plid", plid);
		params.put("pmid", item.getPmid());

		// The callback receives the item's group and child positions along with the activity.
		JsonRequest2<DeleteMsgBean> request = new JsonRequest2<DeleteMsgBean>(
				ApiUrls.MESSAGE_DELETE, UrlBuilder.buildParams(params), DeleteMsgBean.class,
				new MessageDeleteCallback(this, this, groupPos, childPos));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}
	
	/**
	 * @Title: sendReply
	 * @Description: 回复短信
	 * @param message
	 */
	final void sendReply(final String message, final boolean typed) {
		// The dialog is shown first and its text set afterwards. When there is no dialog, the
		// reply is still sent.
		if (progressDialog != null) {
			progressDialog.show();
			progressDialog.setMessageRes(R.string.committing_msg);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tuid", toUid);
		params.put("plid", plid);
		params.put("username", UserManager.getInstance(this).getUsername());
		params.put("message", message);
		JsonRequest2<MessageDetailBean.MessageDetailBeanItem> request = new JsonRequest2<MessageDetailBean.MessageDetailBeanItem>(
				ApiUrls.MESSAGE_SEND, UrlBuilder.buildParams(params),
				MessageDetailBean.MessageDetailBeanItem.class,
				new MessageSendCallback(this, this, typed));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}
	
	/**
	 *@Title: expandAllGroups
	 *@Description:展开所有的列表
	 */
	final void expandAllGroups() {
		// Reads the group count once and expands every group, so all messages in the blocks are
		// visible.
		int groups = adapter.getGroupCount();
		for (int i = 0; i < groups; i++) {
			listView.expandGroup(i);
		}
	}
	
	
	// ----------------------------------Input
	// Panel------------------------------------------

	private boolean validateInput() {
		// Besides returning the result, this stores the trimmed text in content, and sendReply in
		// onClick reads it, so validation must run first.
		boolean valid = false;

		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.anim_shake_x);
		content = inputEdit.getText().toString().trim();
		// Uses AppUtils.getTextLength, not String.length. The allowed range is 1 to 100, and 100
		// is also the number passed to InputPanelHelper. Input of only spaces trims to "", gives
		// length 0 and shows the empty-content toast.
		int length = AppUtils.getTextLength(content);
		if (length < 1) {
			inputEdit.startAnimation(shake);
			inputEdit.requestFocus();
			ToastUtils.show(R.string.empty_content);
		} else if (length > 100) {
			inputEdit.startAnimation(shake);
			inputEdit.requestFocus();
			ToastUtils.show(R.string.reply_quote_too_long);
		} else {
			valid = true;
		}
		return valid;
	}

	private void initViews() {
		cache = StateCache.getInstance();
		progressDialog = new LoadingDialog(this);
		inputBar = (FrameLayout) findViewById(R.id.input_bar);
		// Starts hidden; the header_action_left click toggles it through inputHelper.
		inputBar.setVisibility(View.GONE);
		loadingView = findViewById(R.id.empty);
		findViewById(R.id.header_action_left).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.tv_emocates).setOnClickListener(this);
		inputEdit = (EmEditText) findViewById(R.id.et_content);
		inputEdit.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);

		// Each key is assigned only when present, so a missing extra keeps the field default: ""
		// for plid, "1" for pmType, null for toUid.
		Intent it = getIntent();
		if (it.hasExtra("plid")) {
			plid = it.getStringExtra("plid");
		}
		if (it.hasExtra("pmtype")) {
			pmType = it.getStringExtra("pmtype");
		}
		if (it.hasExtra("touid")) {
			toUid = it.getStringExtra("touid");
		}

		if (it.hasExtra("author")) {
			titleView.setText(it.getStringExtra("author"));
		}

		findViewById(R.id.handle_bar).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_back).setOnClickListener(this);
		listView = (MyExpandableListView) findViewById(R.id.expandListView);
		blocks = new ArrayList<MessageDetailBean.MessageBlock>();
		adapter = new MessageDetailAdapter(this, blocks);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new MessageDetailRefreshListener(this));

		listView.setOnLoadMoreListener(new MessageDetailLoadMoreListener(this));

		listView.setOnGroupClickListener(new MessageDetailGroupClickListener(this));

		listView.setOnItemLongClickListener(new MessageDetailLongClickListener(this));

		loadingHelper = new LoadingHelper(this);
		loadingHelper.setRetryListener(new MessageDetailReloadListener(this));
		
		// 输入...
		inputHelper = new InputPanelHelper(this, inputBar, inputEdit, 100);
	}

	private void hideInputBar() {
		// Only a bar that is currently visible is hidden.
		if(inputBar.getVisibility() == View.VISIBLE)
			inputBar.setVisibility(View.GONE);
	}
	
	private void showPhotoPicker() {
		// The dialog gets a callback built with this activity; openCropper is public so it can be
		// reached from outside this class.
		photoPopup = new PhotoPickDialog(this,
				new MessageDetailPhotoPickCallback(this));
		photoPopup.showPickDialog();
	}
	
	/**
	 * 剪裁图片
	 * 
	 * @param tempUri
	 */
	public void openCropper(Uri tempUri) {
		// A null Uri is ignored. Request code 3 is matched in onActivityResult, which expects the
		// saved path back under "key_path".
		if (tempUri != null) {
			Intent cropIntent = new Intent(this, CropImage.class);
			cropIntent.putExtra("key_path", tempUri.getPath());// 保存剪裁过后图片后的地址
			cropIntent.putExtra("key_save", true);
			startActivityForResult(cropIntent, 3);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 200 and 2000 are handled only on RESULT_OK. For 200, a null list returns early,
		// which also skips super.onActivityResult.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				ArrayList<String> picList = data
						.getStringArrayListExtra(SelectPhotoActivity.returnListExtra);
				if (picList != null) {
					// The path list is handed to the handler as message 201, where the upload
					// starts.
					handler.obtainMessage(
							201, picList)
							.sendToTarget();
					break;
				}
				return;
			case 2000:
				// Code 2000 opens the cropper on FileNameUtils.photoUri.
				openCropper(FileNameUtils.photoUri);
				break;
			default:
				break;
			}
		}
		// Code 3 is checked whatever the result code, as long as data is present. A non-empty
		// "key_path" becomes a one-element list, posted as message 201 like the picker's result.
		if (requestCode == 3 && data != null) {
			data.getStringExtra("fileName");
			if (data != null && data.hasExtra("key_path")) {
				String key = data.getStringExtra("key_path");
				if (!StringUtils.isEmpty(key)) {
					ArrayList<String> list = new ArrayList<String>();
					list.add(key);
					handler.obtainMessage(201,
							list).sendToTarget();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.img_back:
			// Back here just finishes the screen; there is no push-action check.
			finish();
			break;

		case R.id.et_content:
			// Tapping the text field hides the input bar.
			hideInputBar();
			break;
		case R.id.header_action_left:
			inputHelper.toggle();
			break;
		case R.id.btn_send:
			// Validation fills content; then the keyboard and input bar are hidden and the reply
			// is sent with typed set to true.
			if(validateInput()) {
				AppUtils.hideKeyboard(this);
				hideInputBar();
				sendReply(content, true);
			}
			break;
		case R.id.tv_emocates:
			showPhotoPicker();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
