/*
 * Resets page to 1 before loading, so the reply replaces MyPublishActivity's list instead of being
 * appended to it. The broadcast's intent is not read.
 */
package cn.albevex.pregnant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 帖子变了（回复、删除 ...）：从第 1 页重新加载
 */
class PublishReceiver extends BroadcastReceiver {
	private final MyPublishActivity activity;

	PublishReceiver(MyPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.page = 1;
		activity.loadPosts();
	}
}
