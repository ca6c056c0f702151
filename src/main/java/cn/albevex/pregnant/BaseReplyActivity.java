/*
 * Collects text, emoticons and picked images, and leaves the sending to the subclass. send checks
 * that there is something to post. With no images, submitReply runs at once; otherwise the loading
 * dialog shows and uploadImages gets a copy of the list. The subclass's callbacks must then call
 * onImagesUploaded or onUploadFailed, and later onReplySuccess. The common extras and the user's
 * uid and hash are read before readExtras, so the subclass can rely on them there.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.albevex.pregnant.bean.ReplyBean;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.EmoticonView;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 回帖页：文字、表情和图片。读取 extras fid、tid、reppost（回复某一楼时），发送由子类完成；成功后以
 * RESULT_OK 返回，extra "credit" 是获得积分的提示。
 */
public abstract class BaseReplyActivity extends BaseActivity implements
		EmoticonView.EmoticonClickListener {

	private static final int REQUEST_PICK_IMAGE = 1;

	protected String fid;
	protected String tid;
	protected String replyPostId;
	/**
	 * Set by send and extended by onImagesUploaded, so submitReply reads the final text from this
	 * field.
	 */
	protected String message;
	protected String uid;
	protected String hash;
	protected LoadingDialog loadingDialog;

	private EditText inputEdit;
	private TextView imageButton;
	private View emoticonContainer;
	/**
	 * Picked image URIs as strings, in pick order. An image picked twice is listed twice.
	 */
	private final ArrayList<String> images = new ArrayList<String>();

	/**
	 * Reads the extras of the subclass's own.
	 */
	protected abstract void readExtras();

	/**
	 * Sends message (with the uploaded images' tags) to the server.
	 */
	protected abstract void submitReply();

	/**
	 * Uploads the picked images (content URIs); the callback hands the URLs to onImagesUploaded.
	 */
	protected abstract void uploadImages(ArrayList<String> imageList);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		Intent intent = getIntent();
		fid = intent.getStringExtra("fid");
		tid = intent.getStringExtra("tid");
		replyPostId = intent.getStringExtra("reppost");
		uid = UserManager.getInstance(this).getUid();
		hash = UserManager.getInstance(this).getHash();
		// Runs after the common extras and credentials are read, and before any view is looked up.
		readExtras();

		loadingDialog = new LoadingDialog(this);
		inputEdit = (EditText) findViewById(R.id.reply_input);
		imageButton = (TextView) findViewById(R.id.reply_image_btn);
		emoticonContainer = findViewById(R.id.reply_emoticon_container);
		EmoticonView emoticonView = new EmoticonView(this);
		emoticonView.setEmoLisenter(this);
		emoticonView.loadEmoticons();
		((FrameLayout) emoticonContainer).addView(emoticonView);

		findViewById(R.id.reply_back).setOnClickListener(this);
		findViewById(R.id.reply_send).setOnClickListener(this);
		findViewById(R.id.reply_emoticon_btn).setOnClickListener(this);
		imageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.reply_back:
			finish();
			break;
		case R.id.reply_send:
			send();
			break;
		case R.id.reply_emoticon_btn:
			emoticonContainer.setVisibility(emoticonContainer.getVisibility() == View.VISIBLE
					? View.GONE : View.VISIBLE);
			break;
		case R.id.reply_image_btn:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
			break;
		default:
			break;
		}
	}

	/**
	 * The emoticon goes in at the cursor as "[name]".
	 */
	@Override
	public void onEmoticonClick(String emoticon) {
		// Inserts at the selection start. If text is selected, it stays, and the tag goes in front
		// of it.
		inputEdit.getText().insert(inputEdit.getSelectionStart(), "[" + emoticon + "]");
	}

	/**
	 * Text or at least one image is needed. With images, they are uploaded first.
	 */
	private void send() {
		// Trimmed, so input made only of whitespace counts as empty.
		message = inputEdit.getText().toString().trim();
		if (TextUtils.isEmpty(message) && images.isEmpty()) {
			ToastUtils.show(R.string.reply_empty);
			return;
		}
		if (images.isEmpty()) {
			submitReply();
		} else {
			LoadingDialog.showLoading(loadingDialog);
			// A copy is passed, so picks made during the upload do not change the list being
			// uploaded.
			uploadImages(new ArrayList<String>(images));
		}
	}

	/**
	 * Each image follows the text as an [img] tag, then the reply is sent.
	 */
	final void onImagesUploaded(List<String> urls) {
		// Example: message "hi" with urls [a, b] becomes "hi[img]a[/img][img]b[/img]". If the
		// message is empty, only the tags remain.
		StringBuilder text = new StringBuilder(message);
		for (String url : urls) {
			text.append("[img]").append(url).append("[/img]");
		}
		message = text.toString();
		submitReply();
	}

	final void onUploadFailed() {
		// Closes the dialog that send opened and leaves the reply unsent. The picked images stay
		// for another try.
		LoadingDialog.dismissSafely(loadingDialog);
		ToastUtils.show(R.string.reply_upload_failed);
	}

	final void onReplySuccess(ReplyBean reply) {
		Intent data = new Intent();
		// Without a reply bean, the result is still RESULT_OK, just with no credit extra.
		if (reply != null) {
			data.putExtra("credit", reply.getCredit());
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and results without a URI are ignored.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			images.add(data.getData().toString());
			// The button shows the running count of attached images.
			imageButton.setText(getString(R.string.reply_images, images.size()));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
