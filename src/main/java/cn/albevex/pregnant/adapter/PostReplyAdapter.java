/*
 * Renders the replies of one thread page: avatar, author, time, birthday and city, floor number,
 * an author flag, and the message body drawn by PostContentRenderer into each row's container. Row
 * views are cached in a ViewHolder, and this adapter is the click and long-click listener for
 * every row, finding the item from the position stored in the tapped view's tag. Taps on the
 * avatar, the name or the reply button go to OnReplyActionListener, and a long press on the avatar
 * goes to ProfileImageLongClickListener. The floors shown depend on page and pageSize, which must
 * match how the caller pages the replies.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.PostReplyBean;
import cn.albevex.pregnant.content.PostContentRenderer;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.utils.DateUtils2;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论区（tlq）帖子的回复列表。帖子头部是 1 楼，回复从 2 楼起；setPage 决定第一行的楼层。
 */
public class PostReplyAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener {

	private Context context;
	private List<PostReplyBean.PostReplyBeanItem> items;
	/**
	 * Replies per page, used only for floor numbers.
	 */
	private int pageSize;
	/**
	 * 1-based; the default is page 1.
	 */
	private int page = 1;
	/**
	 * Null flags nobody.
	 */
	private String threadAuthorId;
	private OnReplyActionListener replyActionListener;
	private ProfileImageLongClickListener profileLongClickListener;

	public PostReplyAdapter(Context context, List<PostReplyBean.PostReplyBeanItem> items,
			int pageSize) {
		this.context = context;
		this.items = items;
		this.pageSize = pageSize;
	}

	public void setOnReplyActionListener(OnReplyActionListener listener) {
		this.replyActionListener = listener;
	}

	public void setOnProfileLongClickListener(ProfileImageLongClickListener listener) {
		this.profileLongClickListener = listener;
	}

	/**
	 * The thread author's replies show the flag icon.
	 */
	public void setThreadAuthorId(String threadAuthorId) {
		this.threadAuthorId = threadAuthorId;
	}

	/**
	 * The page the first row belongs to. Call notifyDataSetChanged for visible rows to pick it up.
	 */
	public void setPage(int page) {
		this.page = page;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.post_detail_item, null);
			holder = new ViewHolder();
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.view_user_content_selectable);
			holder.avatar = (HttpImageView) convertView.findViewById(R.id.img);
			holder.author = (TextView) convertView.findViewById(R.id.uname);
			holder.time = (TextView) convertView.findViewById(R.id.uptime);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.floorLabel = (TextView) convertView.findViewById(R.id.floor_label);
			holder.replyButton = (TextView) convertView.findViewById(R.id.reply_button);
			holder.flag = (ImageView) convertView.findViewById(R.id.flag_icon);
			// Listeners are attached once when the row is made; only the position tags change on
			// reuse.
			holder.avatar.setOnClickListener(this);
			holder.author.setOnClickListener(this);
			holder.replyButton.setOnClickListener(this);
			holder.avatar.setOnLongClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's position rides on the tapped views, so recycled rows report their new one.
		holder.avatar.setTag(position);
		holder.author.setTag(position);
		holder.replyButton.setTag(position);

		PostReplyBean.PostReplyBeanItem item = items.get(position);
		holder.author.setText(item.getAuthor());
		holder.time.setText(DateUtils2.formatTime(item.getDateline()));
		// A missing birthday or city becomes an empty string, so the line never shows "null"; with
		// neither it is just the two spaces.
		String birthday = item.getBb_birthday() == null ? "" : item.getBb_birthday();
		String city = item.getResidecity() == null ? "" : item.getResidecity();
		holder.info.setText(birthday + "  " + city);
		// Floor = (page - 1) * pageSize + position + 2, where the +2 skips the thread head on
		// floor 1. Page 1, position 0 is floor 2; page 3 with pageSize 20, position 5 is 40 + 5 +
		// 2 = 47.
		holder.floorLabel.setText(((page - 1) * pageSize + position + 2)
				+ context.getString(R.string.floor_label));
		// Shown only when the reply's author id equals the thread author id; a null thread author
		// id shows no flag.
		holder.flag.setVisibility(threadAuthorId != null
				&& threadAuthorId.equals(item.getAuthorid()) ? View.VISIBLE : View.GONE);
		holder.avatar.setImageUrl(item.getAvatar(),
				RequestManager.getInstance(context).getImageLoader());
		holder.avatar.setCornerRadius(context.getResources().getDimensionPixelSize(
				R.dimen.user_image_size));

		// Cleared first because a recycled row still holds the views rendered for its previous
		// reply.
		holder.container.removeAllViews();
		// A new renderer with auto links on is made for each bind and fills the container from the
		// message.
		PostContentRenderer renderer = new PostContentRenderer(true);
		renderer.setAutoLinkEnabled(true);
		renderer.renderContent(context, item.getMessage(), holder.container);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Without a listener the tap is only traced.
		if (replyActionListener == null) {
			return;
		}
		// The tag is the position set in getView; the avatar and the name both count as an author
		// tap.
		int position = (Integer) v.getTag();
		if (v.getId() == R.id.reply_button) {
			replyActionListener.onReplyClick(position);
		} else {
			replyActionListener.onAuthorClick(position);
		}
	}

	/**
	 * A long press on the avatar offers to report the reply: its pid, and the uids it belongs to
	 * (its author).
	 */
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unhandled.
		if (profileLongClickListener == null) {
			return false;
		}
		// Only the avatar has a long-click listener, so the tag is its row position.
		PostReplyBean.PostReplyBeanItem item = items.get((Integer) v.getTag());
		List<String> uids = new ArrayList<String>();
		// The list always holds exactly one id, the reply's author.
		uids.add(item.getAuthorid());
		return profileLongClickListener.onLongClick(item.getPid(), uids, v);
	}

	static class ViewHolder {
		LinearLayout container;
		HttpImageView avatar;
		TextView author;
		TextView time;
		TextView info;
		TextView floorLabel;
		TextView replyButton;
		ImageView flag;
	}

	/**
	 * Positions are indexes into this adapter's items.
	 */
	public interface OnReplyActionListener {

		void onReplyClick(int position);

		void onAuthorClick(int position);
	}

	public interface ProfileImageLongClickListener {

		boolean onLongClick(String reid, List<String> deluid, View view);
	}
}
