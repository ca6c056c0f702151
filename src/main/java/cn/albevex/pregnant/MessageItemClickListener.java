/*
 * Opens MessageDetailActivity for the tapped conversation and passes its plid, its touid and the
 * other user's name as author.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.albevex.pregnant.bean.MessageBean;

/**
 * 点一个对话：打开和这个人的私信
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
	private final MessageActivity activity;

	MessageItemClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions count header views first, so those are subtracted. For example, with
		// one header, position 3 is items[2]. Taps on headers or the footer fall outside items and
		// are ignored.
		int index = position - activity.listView.getHeaderViewsCount();
		if (index < 0 || index >= activity.items.size()) {
			return;
		}
		MessageBean.MessageBeanItem item = activity.items.get(index);
		Intent intent = new Intent(activity, MessageDetailActivity.class);
		intent.putExtra("plid", item.getPlid());
		intent.putExtra("touid", item.getTouid());
		intent.putExtra("author", item.getTousername());
		activity.startActivity(intent);
	}
}
