/*
 * Saves the cropped image from the CropImage activity to imagePath. On failure it shows an error
 * toast and leaves the activity open. On success it returns the activity's savePath as the
 * "key_path" extra with RESULT_OK and finishes it.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.Intent;

import cn.albevex.pregnant.utils.ImageUtils;
import cn.albevex.pregnant.utils.ToastUtils;

class CropSaveTask implements Runnable {
    final CropImage cropImage;
    final String imagePath;

    CropSaveTask(CropImage cropImage, String imagePath) {
        this.cropImage = cropImage;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        Boolean succeed = ImageUtils.saveImage(cropImage, cropImage.getCroppedImage(), imagePath);
        if (!succeed) {
            ToastUtils.show(cropImage, "操作错误请重新选择图片");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("key_path", cropImage.savePath);
        cropImage.setResult(Activity.RESULT_OK, intent);
        cropImage.finish();
    }
}
