/*
 * Answers the avatar photo-pick dialog on EditUserInfoActivity in one of two ways: the in-app
 * picker limited to one photo, or the system camera writing to a newly named file.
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
 * 换头像：从相册选一张（请求 4），或拍一张存到 photoPath（请求 5），回来后都去裁剪
 */
class AvatarPickListener implements PhotoPickDialog.PhotoPickCallback {
    final EditUserInfoActivity activity;

    AvatarPickListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPickFromAlbum() {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra(SelectPhotoActivity.onlyOneExtra, true);
        activity.startActivityForResult(intent, 4);
    }

    @Override
    public void onTakePhoto() {
        // The camera app can only write into a directory that already exists.
        new File(MyApplication.DIR).mkdirs();
        // Kept on the activity so that its result handling can find the file the camera was told
        // to write.
        activity.photoPath = MyApplication.DIR + FileNameUtils.generateFileName() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.photoPath)));
        activity.startActivityForResult(intent, 5);
    }
}
