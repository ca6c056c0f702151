/*
 * Opens the user screen for a feed row's author. On click it reports the view to NBSEventTrace,
 * reads the item at the captured position from the adapter's list at that moment, and passes its
 * author id to UserActivity.launch.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.UserActivity;
import cn.albevex.pregnant.bean.UserFeedBean;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class UserFeedItemClickListener implements View.OnClickListener {
	final UserFeedAdapter	adapter;
	final int				position;

	UserFeedItemClickListener(UserFeedAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		UserFeedBean.UserFeedItem item = adapter.items.get(position);
		UserActivity.launch(adapter.context, item.getAuthorid());
	}

}
