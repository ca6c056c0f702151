/*
 * After an image upload succeeds, sends its URL wrapped in [img]…[/img] as a reply, with false as
 * sendReply's second argument. The progress dialog is dismissed here only on error or failure. On
 * success it is left open for the send that follows.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.RecordUplodBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 图片传好后，把它作为一条私信发出去（[img]地址[/img]）
 */
class MessageImageUploadCallback extends HttpCallback<RecordUplodBean> {
	private final MessageDetailActivity activity;

	MessageImageUploadCallback(MessageDetailActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String desc, RecordUplodBean bean) {
		activity.sendReply("[img]" + bean.getUrl() + "[/img]", false);
	}

	@Override
	protected void onError(String desc, Result.ErrorMsg error) {
		super.onError(desc, error);
		LoadingDialog.dismissSafely(activity.progressDialog);
	}

	@Override
	protected void onFailure(int code, String message) {
		super.onFailure(code, message);
		LoadingDialog.dismissSafely(activity.progressDialog);
	}
}
