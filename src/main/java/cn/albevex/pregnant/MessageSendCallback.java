/*
 * After a send succeeds, clears the input only for typed messages, then reloads the conversation.
 * The progress dialog closes however the request ends.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.MessageDetailBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 发私信的回调：发出后取回新私信；打字发的清空输入框（发图片时不动输入框）
 */
class MessageSendCallback extends HttpCallback<MessageDetailBean.MessageDetailBeanItem> {
	private final MessageDetailActivity activity;
	private final boolean typed;

	MessageSendCallback(MessageDetailActivity activity, Context context, boolean typed) {
		super(context);
		this.activity = activity;
		this.typed = typed;
	}

	@Override
	protected void onSuccess(String desc, MessageDetailBean.MessageDetailBeanItem item) {
		if (typed) {
			activity.inputEdit.setText("");
		}
		// loadEarlier is cleared so the new message is appended at the bottom; left true after a
		// pull-down, the reply would be prepended instead.
		activity.loadEarlier = false;
		activity.loadDetails();
	}

	@Override
	public void onFinish() {
		LoadingDialog.dismissSafely(activity.progressDialog);
	}
}
