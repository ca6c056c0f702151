/*
 * Receives the decoded baby-image bitmap, closes the activity's loading dialog, and hands the
 * bitmap to BabyImageActivity.showImage.
 */
package cn.albevex.pregnant.activity;

import android.graphics.Bitmap;

import cn.albevex.pregnant.view.LoadingDialog;

import com.android.volley.Response;

/**
 * 宝宝影像的图片到了：收起加载框，铺上图片和热点
 */
class BabyImageBitmapListener implements Response.Listener<Bitmap> {

    final BabyImageActivity activity;

    BabyImageBitmapListener(BabyImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        LoadingDialog.dismissSafely(activity.loadingDialog);
        BabyImageActivity.showImage(activity, bitmap);
    }
}
