/*
 * Runs after a comment is posted from MoreCommentActivity. The reload goes through the same
 * loadComments path as a pull-to-refresh.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.text.TextUtils;

import cn.albevex.pregnant.bean.SendComment;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 评论发出后：提示、清空输入框，并从第 1 页重新加载，新评论在最前
 */
class CommentSendCallback extends HttpCallback<SendComment> {
	final MoreCommentActivity activity;

	CommentSendCallback(MoreCommentActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String desc, SendComment data) {
		// No toast is shown when the response or its message is missing.
		if (data != null && !TextUtils.isEmpty(data.getMsg())) {
			ToastUtils.show(data.getMsg());
		}
		activity.inputEdit.setText("");
		// Setting page to 1 first makes CommentListCallback replace the list instead of appending
		// to it.
		activity.page = 1;
		activity.loadComments();
	}

	@Override
	public void onFinish() {
		LoadingDialog.dismissSafely(activity.loadingDialog);
	}
}
