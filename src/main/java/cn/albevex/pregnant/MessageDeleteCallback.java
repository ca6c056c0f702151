/*
 * When a delete succeeds, removes the message at the group and child positions stored at
 * construction, then refreshes the adapter. The progress dialog closes however the request ends.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.DeleteMsgBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 删除一条私信的回调：从列表里去掉它（这一天没有别的私信时连日期组一起去掉）
 */
class MessageDeleteCallback extends HttpCallback<DeleteMsgBean> {
	private final MessageDetailActivity activity;
	private final int groupPos;
	private final int childPos;

	MessageDeleteCallback(MessageDetailActivity activity, Context context, int groupPos, int childPos) {
		super(context);
		this.activity = activity;
		this.groupPos = groupPos;
		this.childPos = childPos;
	}

	@Override
	protected void onSuccess(String desc, DeleteMsgBean bean) {
		activity.blocks.get(groupPos).getInfo().remove(childPos);
		// A date group left with no messages is dropped as well, so no bare date header stays in
		// the list.
		if (activity.blocks.get(groupPos).getInfo().isEmpty()) {
			activity.blocks.remove(groupPos);
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFinish() {
		LoadingDialog.dismissSafely(activity.progressDialog);
	}
}
