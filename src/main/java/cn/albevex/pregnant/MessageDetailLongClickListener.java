/*
 * On a long press in the conversation, reads the group and child positions from the pressed view's
 * tags and looks up that message in activity.blocks. It then asks for confirmation. Only Delete
 * calls activity.deleteMessage with the message and both positions; Cancel does nothing.
 */
package cn.albevex.pregnant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.MessageDetailBean;

/**
 * 长按一条私信：确认后删除
 */
class MessageDetailLongClickListener implements AdapterView.OnItemLongClickListener {
	private final MessageDetailActivity activity;

	MessageDetailLongClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press on a message passes its content view, tagged by PostContentRenderer with
		// rv_tid_key/rv_pid_key; one elsewhere on the row passes the row.
		Object group = view.getTag(R.id.rv_tid_key) != null ? view.getTag(R.id.rv_tid_key) : view.getTag(R.id.tag_group_pos);
		Object child = view.getTag(R.id.rv_pid_key) != null ? view.getTag(R.id.rv_pid_key) : view.getTag(R.id.tag_child_pos);
		// Date headers carry -1 as their child position.
		if (group == null || child == null || (Integer) child < 0) {
			// Returning false leaves the press unconsumed, so date headers and untagged views open
			// no dialog.
			return false;
		}
		final int groupPos = (Integer) group;
		final int childPos = (Integer) child;
		// The message is looked up before the dialog opens and is captured, with its positions,
		// for the Delete handler below.
		final MessageDetailBean.MessageDetailBeanItem item = activity.blocks.get(groupPos).getInfo().get(childPos);
		new AlertDialog.Builder(activity).setMessage(R.string.message_delete_confirm)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.deleteMessage(item, groupPos, childPos);
					}
				}).show();
		// Returning true marks the long press as handled once the dialog is shown.
		return true;
	}
}
