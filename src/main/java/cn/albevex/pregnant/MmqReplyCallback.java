/*
 * Passes a successful reply's ReplyBean to BaseReplyActivity.onReplySuccess. Failures keep
 * HttpCallback's own handling, and onFinish dismisses the loading dialog either way.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.ReplyBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 回帖的结果：成功则带着积分提示返回帖子页；失败时提示（HttpCallback 的默认做法）
 */
class MmqReplyCallback extends HttpCallback<ReplyBean> {
	final BaseReplyActivity activity;

	MmqReplyCallback(BaseReplyActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String desc, ReplyBean data) {
		activity.onReplySuccess(data);
	}

	@Override
	public void onFinish() {
		LoadingDialog.dismissSafely(activity.loadingDialog);
	}
}
