/*
 * Binds post summaries into recycled rows through a cached ViewHolder. Whether the author line
 * shows is one flag for the whole list, set at construction or from the list type by setType.
 * setType does not redraw, so the caller calls notifyDataSetChanged after it.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.utils.DateUtils2;

import java.util.List;

/**
 * 帖子列表的行：标题、作者（showAuthor 时）、时间和回复数
 */
public class PostListAdapter extends BaseAdapter {

	private Context context;
	private List<PostsListBean.PostsListBeanItem> items;
	/**
	 * Applies to every row at once.
	 */
	private boolean showAuthor;

	public PostListAdapter(Context context, List<PostsListBean.PostsListBeanItem> items,
			boolean showAuthor) {
		this.context = context;
		this.items = items;
		this.showAuthor = showAuthor;
	}

	/**
	 * "0" lists one user's own posts, so the author is not shown.
	 */
	public void setType(String type) {
		// Null or any value other than "0" shows the author.
		showAuthor = !"0".equals(type);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PostsListBean.PostsListBeanItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_post_list, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.post_title);
			holder.author = (TextView) convertView.findViewById(R.id.post_author);
			holder.time = (TextView) convertView.findViewById(R.id.post_time);
			holder.replies = (TextView) convertView.findViewById(R.id.post_replies);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PostsListBean.PostsListBeanItem item = items.get(position);
		holder.title.setText(item.getTitle());
		// Set on every bind so a recycled row follows the current flag.
		holder.author.setVisibility(showAuthor ? View.VISIBLE : View.GONE);
		holder.author.setText(item.getAuthor());
		// The raw dateline is turned into display text by DateUtils2.formatTime.
		holder.time.setText(DateUtils2.formatTime(item.getDateline()));
		// A null reply count shows as "0" after the string prefix; a count of "12" shows as the
		// prefix followed by "12".
		holder.replies.setText(context.getString(R.string.user_thread_reply_count_prefix)
				+ (item.getReplies() == null ? "0" : item.getReplies()));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView author;
		TextView time;
		TextView replies;
	}
}
