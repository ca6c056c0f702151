/*
 * Shows each comment as a row. comment_item is inflated only for a new row, and its four child
 * views are cached in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. The
 * list is the caller's own and is read on every call; positions index it directly and also serve
 * as ids.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.CommnentBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.utils.DateUtils2;

import java.util.List;

/**
 * 评论列表：头像、昵称、时间和内容
 */
public class CommentAdapter extends BaseAdapter {

	private List<CommnentBean.CommnentBeanItem> items;
	private Context context;

	public CommentAdapter(List<CommnentBean.CommnentBeanItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			holder = new ViewHolder();
			holder.avatar = (HttpImageView) convertView.findViewById(R.id.comment_avatar);
			holder.username = (TextView) convertView.findViewById(R.id.comment_username);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.message = (TextView) convertView.findViewById(R.id.comment_message);
			// The tag is how the else branch finds this holder when the same row comes back as
			// convertView.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommnentBean.CommnentBeanItem item = items.get(position);
		// The avatar URL is fetched through the image loader that RequestManager.getInstance
		// returns for this context.
		holder.avatar.setImageUrl(item.getAvatar(),
				RequestManager.getInstance(context).getImageLoader());
		holder.username.setText(item.getUsername());
		// The raw dateline is turned into display text by DateUtils2.formatTime.
		holder.time.setText(DateUtils2.formatTime(item.getDateline()));
		holder.message.setText(item.getMessage());
		return convertView;
	}

	/**
	 * One per inflated row: its fields are set once and then reused for every comment later bound
	 * to that row.
	 */
	static class ViewHolder {
		HttpImageView avatar;
		TextView username;
		TextView time;
		TextView message;
	}
}
