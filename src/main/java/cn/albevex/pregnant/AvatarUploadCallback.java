/*
 * After a successful avatar upload, the bytes and the returned URL go onto EditUserInfoActivity.
 * The URL is also saved for the user and loaded into the avatar view, and the save dialog closes
 * when the request ends.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.UploadIconBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 头像传好了：显示新头像并记下，关闭本页时把图片交给上一页
 */
class AvatarUploadCallback extends HttpCallback<UploadIconBean> {
    final EditUserInfoActivity activity;
    final byte[] icon;

    AvatarUploadCallback(EditUserInfoActivity activity, Context context, byte[] icon) {
        super(context);
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    protected void onSuccess(String desc, UploadIconBean bean) {
        // These bytes were captured when the upload began. They replace the activity's avatar
        // bytes only on success.
        activity.avatarBytes = icon;
        activity.avatarUrl = bean.getUrl();
        UserManager.getInstance(activity).setAvatar(bean.getUrl());
        activity.avatarImage.setImageUrl(bean.getUrl(), RequestManager.getInstance(activity).getImageLoader());
    }

    @Override
    public void onFinish() {
        LoadingDialog.dismissSafely(activity.saveDialog);
    }
}
