/*
 * Binds a user's thread rows with a view holder: a formatted date, an optional source title
 * wrapped in a prefix and suffix from string resources, an optional subject and image, and counts
 * for views and replies. The holder is built when a view is inflated and read back from the tag on
 * reuse. Each optional view is shown or hidden on every bind, so recycled rows carry no stale
 * state. Rows do not handle clicks.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.UserThreadBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.utils.DateUtils2;

import java.util.List;

public class UserThreadAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<UserThreadBean.UserThreadItem> items;

	public UserThreadAdapter(Context context, List<UserThreadBean.UserThreadItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Ids are positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		UserThreadViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_user_thread, parent, false);
			holder = new UserThreadViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.item_icon);
			// The holder names do not match the layout ids: date is the item_tag view, and tag is
			// the item_author view, which is always hidden.
			holder.date = (TextView) view.findViewById(R.id.item_tag);
			holder.tag = (TextView) view.findViewById(R.id.item_author);
			holder.sourceTitle = (TextView) view.findViewById(R.id.item_source);
			holder.subject = (TextView) view.findViewById(R.id.item_subject);
			holder.image = (HttpImageView) view.findViewById(R.id.item_attach_image);
			holder.replies = (TextView) view.findViewById(R.id.item_replycount);
			holder.views = (TextView) view.findViewById(R.id.item_view_count);

			view.setTag(holder);

			holder.container = (ViewGroup) view.findViewById(R.id.item_icon_container);
		} else {
			holder = (UserThreadViewHolder) view.getTag();
		}

		Resources res = context.getResources();
		final UserThreadBean.UserThreadItem item = items.get(position);

		// The icon is hidden on every row.
		holder.icon.setVisibility(View.GONE);
		// The dateline is turned into its string form before DateUtils2.formatTime formats it.
		holder.date.setText(DateUtils2.formatTime(String.valueOf(item.getDateline())));
		holder.tag.setVisibility(View.GONE);

		if (TextUtils.isEmpty(item.getSource_title())) {
			holder.sourceTitle.setVisibility(View.GONE);
		} else {
			// The prefix and suffix come from string resources, so the wording can be localized
			// without code changes.
			String sourceTitle = res.getString(R.string.user_thread_source_prefix) + item.getSource_title() + res.getString(R.string.user_thread_source_suffix);
			holder.sourceTitle.setText(sourceTitle);
			holder.sourceTitle.setVisibility(View.VISIBLE);
		}

		String subject = item.getSubject();
		if (TextUtils.isEmpty(subject)) {
			holder.subject.setVisibility(View.GONE);
		} else {
			holder.subject.setVisibility(View.VISIBLE);
			holder.subject.setText(subject);
		}

		String img_url = item.getImg_url();
		// The image is shown only when a URL is present, and then the loader fetches it.
		if (TextUtils.isEmpty(img_url)) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageUrl(img_url, RequestManager.getInstance(context).getImageLoader());
		}

		// The view and reply counts are always visible, each shown as a resource prefix followed
		// by the number.
		holder.views.setVisibility(View.VISIBLE);
		holder.views.setText(context.getResources().getString(R.string.user_thread_view_count_prefix) + item.getViews());
		holder.replies.setVisibility(View.VISIBLE);
		holder.replies.setText(context.getResources().getString(R.string.user_thread_reply_count_prefix) + item.getReplies());

		return view;
	}

	class UserThreadViewHolder {
		ImageView icon;

		TextView date;

		TextView tag;

		TextView sourceTitle;

		TextView subject;

		HttpImageView image;

		TextView replies;

		TextView views;

		ViewGroup container;
	}

}
