/*
 * Handles the baby-image data request. The bean is stored on the activity, the animation entry is
 * shown only when the video URL is not empty, and the image load is started.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.albevex.pregnant.bean.BabyImageBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 宝宝影像数据：收到后显示动画入口并加载图片；失败时提示并收起加载框
 */
class BabyImageCallback extends HttpCallback<BabyImageBean> {

    final BabyImageActivity activity;

    BabyImageCallback(BabyImageActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, BabyImageBean data) {
        activity.bean = data;
        if (!TextUtils.isEmpty(data.getVideo_url())) {
            activity.bottomLayout.setVisibility(View.VISIBLE);
        }
        // The loading dialog stays open on success. Only the error and failure paths close it
        // here, after the base handling has run.
        BabyImageActivity.loadImage(activity, data);
    }

    @Override
    protected void onError(String desc, Result.ErrorMsg error) {
        super.onError(desc, error);
        LoadingDialog.dismissSafely(activity.loadingDialog);
    }

    @Override
    protected void onFailure(int code, String message) {
        super.onFailure(code, message);
        LoadingDialog.dismissSafely(activity.loadingDialog);
    }
}
