/*
 * Starts one of two ways to pick an image for a message. One is SelectPhotoActivity limited to a
 * single photo, under request code 200. The other is the camera under 2000, which writes to a new
 * file whose Uri is kept in FileNameUtils.photoUri for the result handler.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.utils.FileNameUtils;
import cn.albevex.pregnant.view.PhotoPickDialog;

import java.io.File;

/**
 * 发图片：从相册选一张（请求 200），或拍一张（请求 2000，之后剪裁）
 */
class MessageDetailPhotoPickCallback implements PhotoPickDialog.PhotoPickCallback {
	private final MessageDetailActivity activity;

	MessageDetailPhotoPickCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPickFromAlbum() {
		Intent intent = new Intent(activity, SelectPhotoActivity.class);
		intent.putExtra(SelectPhotoActivity.onlyOneExtra, true);
		activity.startActivityForResult(intent, 200);
	}

	@Override
	public void onTakePhoto() {
		File dir = new File(MyApplication.DIR);
		dir.mkdirs();
		// The file is named by the current millisecond, so each shot gets a new file. The static
		// Uri is the only record of where the camera writes.
		FileNameUtils.photoUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileNameUtils.photoUri);
		activity.startActivityForResult(intent, 2000);
	}
}
