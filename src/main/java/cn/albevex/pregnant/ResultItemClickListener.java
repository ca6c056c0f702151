/*
 * Opens PostDetailActivity for a tapped search result in SearchResultActivtiy, passing the post's
 * tid and fid.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.albevex.pregnant.activity.PostDetailActivity;
import cn.albevex.pregnant.bean.PostsListBean;

/**
 * 点一条搜索结果：打开那个帖子
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
	final SearchResultActivtiy activity;

	ResultItemClickListener(SearchResultActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's own header and footer rows give no item.
		Object item = parent.getAdapter().getItem(position);
		// Reading through parent's adapter avoids working out header offsets against
		// activity.posts. A null item fails instanceof and is skipped.
		if (item instanceof PostsListBean.PostsListBeanItem) {
			PostsListBean.PostsListBeanItem post = (PostsListBean.PostsListBeanItem) item;
			Intent intent = new Intent(activity, PostDetailActivity.class);
			intent.putExtra("tid", post.getTid());
			intent.putExtra("fid", post.getFid());
			activity.startActivity(intent);
		}
	}
}
