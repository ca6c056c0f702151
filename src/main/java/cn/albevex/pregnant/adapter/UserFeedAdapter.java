/*
 * Binds user-feed rows with the view-holder pattern: author, an optional HTML source line,
 * rich-text subject, up to three attached images sized to a third of the screen, counts, and a
 * clickable avatar. getView creates the holder only when it must inflate a new view and otherwise
 * reads it back from the tag. Every field is set again on each bind, so a recycled view shows none
 * of the previous row's data. Tapping the avatar goes through UserFeedItemClickListener, which
 * reads items and context directly from this adapter.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.UserFeedBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.utils.RichTextLoader;

import java.util.List;

public class UserFeedAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	/**
	 * Package-private so UserFeedItemClickListener can read the clicked item.
	 */
	List<UserFeedBean.UserFeedItem> items;

	public UserFeedAdapter(Context context, List<UserFeedBean.UserFeedItem> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	/**
	 * The %s is filled with the source site and wrapped in a colored font tag, then rendered by
	 * Html.fromHtml.
	 */
	private String sourceFormat = "在<font color='#ecac11'> %s </font>发表了新话题";

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		UserFeedViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.item_user_feed, parent, false);

			holder = new UserFeedViewHolder();

			holder.avatar = ((HttpImageView) view.findViewById(R.id.item_icon));
			holder.author = ((TextView) view.findViewById(R.id.item_author));
			holder.source = ((TextView) view.findViewById(R.id.item_source));
			holder.subject = (TextView) view.findViewById(R.id.item_subject);
			holder.image1 = (HttpImageView) view.findViewById(R.id.item_image1);
			holder.image2 = (HttpImageView) view.findViewById(R.id.item_image2);
			holder.image3 = (HttpImageView) view.findViewById(R.id.item_image3);
			holder.badge = (ImageView) view.findViewById(R.id.item_badge);

			// Ordered so that index i matches the i-th attached image in the loops below.
			holder.images = new HttpImageView[] { holder.image1, holder.image2, holder.image3 };
			holder.replyCount = ((TextView) view.findViewById(R.id.item_replycount));
			holder.viewCount = ((TextView) view.findViewById(R.id.item_view_count));
			holder.dateline = (TextView) view.findViewById(R.id.item_dateline);
			holder.imageContainer = view.findViewById(R.id.item_image_container);

			view.setTag(holder);

			holder.avatarContainer = (ViewGroup) view.findViewById(R.id.item_icon_container);
		} else {
			holder = (UserFeedViewHolder) view.getTag();

		}

		final UserFeedBean.UserFeedItem item = items.get(position);

		holder.author.setText(item.getAuthor());
		// Visibility depends on siteid, but the text shows source_site.
		if (TextUtils.isEmpty(item.getSiteid())) {
			holder.source.setVisibility(View.GONE);
		} else {
			holder.source.setVisibility(View.VISIBLE);
			holder.source.setText(Html.fromHtml(String.format(sourceFormat, item.getSource_site())));
		}
		holder.dateline.setText(item.getDateline());

		String subject = item.getSubject();
		if (TextUtils.isEmpty(subject)) {
			holder.subject.setVisibility(View.GONE);
		} else {
			holder.subject.setVisibility(View.VISIBLE);
			// A new loader is made on each bind, and it uses ic_feed_image_default as its default
			// drawable.
			RichTextLoader loader = new RichTextLoader(context, R.drawable.ic_feed_image_default);
			loader.load(subject, holder.subject);
		}

		if (item.getAttachedimage() != null && item.getAttachedimage().length > 0) {
			holder.imageContainer.setVisibility(View.VISIBLE);
			// do image layout
			int screenWidth = DisplayUtils.getScreenWidth(context);
			int padding = DisplayUtils.getDimensionPixelSize(context, R.dimen.padding5);

			// For example, a 1080 px screen and 15 px padding give (1080 - 15) / 3 = 355 px square
			// cells.
			int imageWidth = (screenWidth - padding) / 3;

			// All three cells are first made INVISIBLE, which keeps their space, so a recycled row
			// does not show a leftover image in a slot this item does not fill.
			for (int i = 0; i < 3; i++) {
				holder.images[i].setVisibility(View.INVISIBLE);
				holder.images[i].setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
			}

			// Only the first three URLs are shown, and any extra attachments are ignored.
			for (int i = 0; i < 3 && i < item.getAttachedimage().length; i++) {
				holder.images[i].setImageUrl(item.getAttachedimage()[i], RequestManager.getInstance(context).getImageLoader());
				holder.images[i].setCenterCrop(true);
				holder.images[i].setVisibility(View.VISIBLE);
			}

		} else {
			holder.imageContainer.setVisibility(View.GONE);
		}
		holder.viewCount.setText(String.valueOf(item.getViews()));
		holder.replyCount.setText(String.valueOf(item.getReplies()));

		holder.avatar.setImageUrl(item.getAvatar(), RequestManager.getInstance(context).getImageLoader(), DisplayUtils.getDimensionPixelSize(context, R.dimen.padding6));
		// The listener captures this bind's position and looks the item up again when clicked.
		holder.avatar.setOnClickListener(new UserFeedItemClickListener(UserFeedAdapter.this, position));

		int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size_1);
		holder.avatar.setImageSize(avatarSize);

		return view;
	}

	class UserFeedViewHolder {
		HttpImageView avatar;

		TextView author;

		TextView source;

		TextView subject;

		HttpImageView image1;

		HttpImageView image2;

		HttpImageView image3;

		ImageView badge;

		HttpImageView[] images;

		TextView replyCount;

		TextView viewCount;

		TextView dateline;

		View imageContainer;

		ViewGroup avatarContainer;
	}

}
