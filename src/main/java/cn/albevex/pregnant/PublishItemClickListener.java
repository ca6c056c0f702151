/*
 * Opens the post under a tapped row of MyPublishActivity's list through ActivityJumper, passing
 * its siteflag, tid, fid and author id.
 */
package cn.albevex.pregnant;

import android.view.View;
import android.widget.AdapterView;

import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.utils.ActivityJumper;

/**
 * 点一个帖子：打开它
 */
class PublishItemClickListener implements AdapterView.OnItemClickListener {
	private final MyPublishActivity activity;

	PublishItemClickListener(MyPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header rows first, so with one header the first post sits at position 1.
		// Taps on headers or footer rows fall outside posts and are ignored.
		int index = position - activity.listView.getHeaderViewsCount();
		if (index < 0 || index >= activity.posts.size()) {
			return;
		}
		PostsListBean.PostsListBeanItem item = activity.posts.get(index);
		ActivityJumper.getInstance().openPost(activity, item.getSiteflag(), item.getTid(), item.getFid(),
				item.getAuthorid());
	}
}
