/*
 * Fills in BaseReplyActivity's hooks for replies sent with siteflag "mmq". readExtras takes the
 * author id and subject from the intent. submitReply posts them together with the inherited fid,
 * tid, replyPostId and message fields. uploadImages sends the chosen images to the upload URL held
 * by UploadManager.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.text.TextUtils;

import cn.albevex.pregnant.bean.ReplyBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.manager.UploadManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.ImageUploader;
import cn.albevex.pregnant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MmqReplyActivity extends BaseReplyActivity {

	private String subject;
	private String authorId;

	@Override
	protected void readExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("authorid")) {
			authorId = intent.getStringExtra("authorid");
		}
		if (intent.hasExtra("subject")) {
			subject = intent.getStringExtra("subject");
		}
	}
	
	@Override
	protected void submitReply() {
		LoadingDialog.showLoading(loadingDialog);
		// uid and hash are read again from UserManager on every submit, so a login made after the
		// screen opened is used.
		uid = UserManager.getInstance(this).getUid();
		hash = UserManager.getInstance(this).getHash();
		
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("uid", uid); 
		map.put("hash", hash);  
		map.put("fid", fid); 
		map.put("tid", tid);  //主题id
		map.put("subject", subject);
		map.put("authorid", authorId);  
		map.put("siteflag", "mmq");
		
		// Left out when replyPostId is null or empty.
		if (!TextUtils.isEmpty(replyPostId)) {
			map.put("reppost", replyPostId);  //被回复帖子的id(回复回复的时候使用) 
		}
		map.put("message", message);
		
		JsonRequest2<ReplyBean> request = new JsonRequest2<ReplyBean>(ApiUrls.MMQ_REPLY, UrlBuilder.buildParams(map), ReplyBean.class, new MmqReplyCallback(this, this));
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	@Override
	protected void uploadImages(ArrayList<String> imageList) {
		// Each image goes to the URL that UploadManager holds at this moment, under the field name
		// "Filedata".
		ImageUploader.upload(this, imageList, UploadManager.getInstance().getUploadUrl(), "Filedata",
				new MmqImageUploadCallback(this), getRequestTag());
	}
}
