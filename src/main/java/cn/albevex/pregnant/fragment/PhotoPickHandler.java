/*
 * Carries out the two choices of the photo-pick dialog for a PhotoHostFragment. The album choice
 * opens SelectPhotoActivity limited to one photo, with request code 4. The camera choice first
 * stores a new .jpg path under MyApplication.DIR in the fragment's photoPath, then starts the
 * camera with request code 5, so the result handling can find the saved file there.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.SelectPhotoActivity;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.utils.FileNameUtils;
import cn.albevex.pregnant.view.PhotoPickDialog;

import java.io.File;

/** 图片选取逻辑回调 */
class PhotoPickHandler implements PhotoPickDialog.PhotoPickCallback {

    private final PhotoHostFragment fragment;

    PhotoPickHandler(PhotoHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPickFromAlbum() {
        Intent intent = new Intent(fragment.getActivity(), SelectPhotoActivity.class);
        intent.putExtra(SelectPhotoActivity.onlyOneExtra, true);
        fragment.startActivityForResult(intent, 4);
    }

    @Override
    public void onTakePhoto() {
        fragment.photoPath = MyApplication.DIR;
        if (!new File(fragment.photoPath).exists()) {
            // mkdir creates only the last directory level, so this succeeds only if the parent of
            // MyApplication.DIR exists.
            new File(fragment.photoPath).mkdir();
        }

        fragment.photoPath = MyApplication.DIR + FileNameUtils.generateFileName() + ".jpg";
        String action;
        // The secure capture action exists only from API 17 (JELLY_BEAN_MR1), so it is chosen only
        // when both checks pass.
        if (DisplayUtils.hasSecureCamera() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            action = MediaStore.ACTION_IMAGE_CAPTURE_SECURE;
        } else {
            action = MediaStore.ACTION_IMAGE_CAPTURE;
        }

        // 调用系统相机
        Intent cameraIntent = new Intent(action);
        // 指定存储路径，这样就可以保存原图了
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fragment.photoPath)));
        fragment.startActivityForResult(cameraIntent, 5);
    }
}
