/*
 * Forwards ImageUploader's outcome to BaseReplyActivity: the uploaded URLs go to onImagesUploaded,
 * and a failure goes to onUploadFailed.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.utils.ImageUploader;

import java.util.List;

/**
 * 回帖图片上传完成后发送回帖；失败则提示
 */
class MmqImageUploadCallback implements ImageUploader.UploadCallback {
	final BaseReplyActivity activity;

	MmqImageUploadCallback(BaseReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploaded(List<String> urls) {
		activity.onImagesUploaded(urls);
	}

	@Override
	public void onFailed() {
		activity.onUploadFailed();
	}
}
