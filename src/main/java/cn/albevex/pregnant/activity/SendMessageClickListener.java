/*
 * Sends the text typed in ConversationActivity as a user reply, but only once the agent's user
 * info has a last-update time above zero. Otherwise it shows a toast asking the user to fill in at
 * least one contact method.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.albevex.pregnant.utils.ToastUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class SendMessageClickListener implements View.OnClickListener {
			final ConversationActivity activity;

			SendMessageClickListener(ConversationActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (activity.agent.getUserInfoLastUpdateAt() > 0) {
					String content = activity.inputEdit.getEditableText()
							.toString();
					content = content.trim();
					// Whitespace-only input trims to empty and sends nothing. When uid is set, the
					// message gets a prefix; for example, uid 42 and text hi become "UID:42  hi".
					if (content != null && content.length() != 0) {
						if(!TextUtils.isEmpty(activity.uid)){
							content = "UID:"+activity.uid+"  "+content;
						}
						activity.inputEdit.getEditableText().clear();
						activity.conversation.addUserReply(content);
						activity.refreshMessages();
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
						}
					}
				} else {
					ToastUtils.show("请至少填写一种联系方式哦");
				}

			}
		}
