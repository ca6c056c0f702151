/*
 * Fills in BaseReplyActivity's two hooks: submitReply sends the reply text and uploadImages sends
 * pictures, each carrying this activity's request tag. The uid and hash are read fresh from
 * UserManager at submit time and stored in the base fields before use. Replies go to
 * MmqReplyCallback and uploads to MmqImageUploadCallback.
 */
package cn.albevex.pregnant;

import android.text.TextUtils;

import cn.albevex.pregnant.bean.ReplyBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.manager.UploadManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.ImageUploader;
import cn.albevex.pregnant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts a reply to a tlq (讨论区) thread. It uses the reply endpoint of the mmq screen with
 * siteflag "tlq"; fid, tid, replyPostId and message come from BaseReplyActivity.
 */
public class ReplyActivity extends BaseReplyActivity {

	/**
	 * Left empty; this class reads no extras of its own.
	 */
	@Override
	protected void readExtras() {
	}

	@Override
	protected void submitReply() {
		// The loading dialog is shown before the request is built.
		LoadingDialog.showLoading(loadingDialog);
		uid = UserManager.getInstance(this).getUid();
		hash = UserManager.getInstance(this).getHash();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("hash", hash);
		map.put("fid", fid);
		map.put("tid", tid);
		map.put("siteflag", "tlq");
		// reppost is left out when replying to the thread itself, and is sent only when a post id
		// is set.
		if (!TextUtils.isEmpty(replyPostId)) {
			map.put("reppost", replyPostId);
		}
		map.put("message", message);

		JsonRequest2<ReplyBean> request = new JsonRequest2<ReplyBean>(ApiUrls.MMQ_REPLY,
				UrlBuilder.buildParams(map), ReplyBean.class, new MmqReplyCallback(this, this));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	@Override
	protected void uploadImages(ArrayList<String> imageList) {
		// The upload URL is taken from UploadManager at call time, and each file goes in the
		// Filedata field.
		ImageUploader.upload(this, imageList, UploadManager.getInstance().getUploadUrl(), "Filedata",
				new MmqImageUploadCallback(this), getRequestTag());
	}
}
