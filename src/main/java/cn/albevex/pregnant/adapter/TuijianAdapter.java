/*
 * Binds recommended-forum rows: a title, member and thread counts, an optional today-posts count,
 * a scrolling line of messages, an icon, and a delete button shown in delete mode. Child views are
 * looked up through ViewFinder, which caches them in each row view's tag. setShowTodayPosts and
 * setDeleteMode only change flags read by getView and do not notify the list, so the caller
 * refreshes it. In delete mode each row's button gets a TuijianItemClickListener, which sends the
 * click to the listener stored by setDeleteMode.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.TuijianBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.view.ScrollTextView;

import java.util.List;

/**
 * 推荐版块的适配器
 */
public class TuijianAdapter extends BaseAdapter {
	private List<TuijianBean.TuijianBeanItem> items;
	private LayoutInflater inflater;
	private Context context;

	private boolean showTodayPosts;
	private boolean showDeleteButton;

	public TuijianAdapter(Context context, List<TuijianBean.TuijianBeanItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		// Half the gallery height in pixels, applied to every row icon.
		imageSize = context.getResources().getDimensionPixelSize(R.dimen.gallery_height) / 2;
	}

	public void setShowTodayPosts(boolean show) {
		showTodayPosts = show;
	}

	/**
	 * The listener stays null until this is called. It is read through deleteListener by
	 * TuijianItemClickListener.
	 */
	public void setDeleteMode(boolean deleteMode, OnItemChildClickListener listener) {
		showDeleteButton = deleteMode;
		deleteListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	private int imageSize;

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// A recycled view keeps the SparseArray that ViewFinder stored in its tag, so the lookups
		// below reuse its cached children.
		if (view == null) {
			view = inflater.inflate(R.layout.item_tuijian, null);
		}

		final HttpImageView icon = ViewFinder.findCachedView(view, R.id.forum_image);
		final TextView title = ViewFinder.findCachedView(view, R.id.forum_title);
		final TextView members = ViewFinder.findCachedView(view, R.id.forum_members);
		final TextView threads = ViewFinder.findCachedView(view, R.id.forum_contents);
		final TextView todayposts = ViewFinder.findCachedView(view, R.id.forumtodayposts);
		final ScrollTextView scrollText = ViewFinder.findCachedView(view, R.id.forum_scrolltext_content);

		TuijianBean.TuijianBeanItem item = items.get(i);
		title.setText(item.getTitle());
		if (showTodayPosts) {
			todayposts.setVisibility(View.VISIBLE);
			// A null todayposts value is shown as "0".
			todayposts.setText("今日:" + (item.getTodayposts() == null ? "0" : item.getTodayposts()));
		} else {
			todayposts.setVisibility(View.GONE);

		}
		members.setText(item.getMembers());
		threads.setText(item.getThreads());

		List<String> message = item.getMessage();
		if (message != null && message.size() > 0) {
			scrollText.setVisibility(View.VISIBLE);
			// The messages are joined with the two-character separator "k#". For ["a", "b"] the
			// builder holds "ak#bk#". Deleting the last '#' gives "ak#bk", and deleting the last
			// 'k', the trailing one, gives "ak#b".
			StringBuilder sb = new StringBuilder();
			for (String s : message) {
				sb.append(s.trim()).append("k#");
			}
			sb.deleteCharAt(sb.lastIndexOf("#"));
			sb.deleteCharAt(sb.lastIndexOf("k"));
			scrollText.setScrollText(sb.toString().trim());
		} else {
			scrollText.setVisibility(View.GONE);
		}

		// The size is set before setImageUrl starts the load.
		icon.setImageSize(imageSize);
		icon.setImageUrl(item.getIcon(), RequestManager.getInstance(context).getImageLoader());

		ImageView deleteButton = ViewFinder.findCachedView(view, R.id.remove_icon);

		if (showDeleteButton) {
			view.setBackgroundResource(R.drawable.linear_corners_10px_with_strock);
			deleteButton.setVisibility(View.VISIBLE);
			// A new listener is created on each bind so it carries this row's current position.
			deleteButton.setOnClickListener(new TuijianItemClickListener(this, i));
		} else {
			// Both branches set the background and the button's visibility, so a recycled view
			// does not keep the other mode's look.
			view.setBackgroundResource(R.drawable.linear_corners_10px_pressed);
			deleteButton.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Package-private so TuijianItemClickListener can call it.
	 */
	OnItemChildClickListener deleteListener;

	public interface OnItemChildClickListener {
		void onItemChildClick(View v, int position);
	}
}
