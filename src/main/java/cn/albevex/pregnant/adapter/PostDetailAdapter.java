/*
 * Shows one page of a thread's posts. Each row has an avatar, author, time, baby birthday and
 * city, rendered message content, a floor label and a reply button. Taps go to small listener
 * classes that read this adapter's package-private fields: floor and action taps reach
 * PostDetailListener with a page-local position, and reply taps reach the reply callback together
 * with hiddenReplyPids. The floor label depends on page and pageSize, which must match the items
 * shown, and rows whose pid is in hiddenReplyPids keep an invisible reply button.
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
import cn.albevex.pregnant.bean.MMPostDetailBean;
import cn.albevex.pregnant.content.PostContentRenderer;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class PostDetailAdapter extends BaseAdapter {

	private Context context;
	private List<MMPostDetailBean.MMPostDetailBeanItem> items;
	/**
	 * Package-private, like replyCallback and hiddenReplyPids, so the click listener classes can
	 * reach it; a null listener makes floor and action taps do nothing.
	 */
	PostDetailListener listener;
	AuthorClickListener authorClickListener;
	ReplyHelper.ReplyCallback replyCallback;
	private UserManager session;
	/**
	 * Page number starting at 1; together with pageSize it turns a row position into a floor
	 * number.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String keyword;
	/**
	 * The thread author's uid: that author's floors show the flag icon.
	 */
	private String authorId;
	/**
	 * Pids whose reply button is hidden; the same list is handed to the reply callback on each
	 * reply tap.
	 */
	List<String> hiddenReplyPids;

	public PostDetailAdapter(Context context,
			List<MMPostDetailBean.MMPostDetailBeanItem> items, int pageSize) {
		this.context = context;
		this.items = items;
		this.pageSize = pageSize;
		this.session = UserManager.getInstance(context);
		this.hiddenReplyPids = new ArrayList<String>();
	}

	// Convert page item index to global index
	private int toGlobalPosition(int position) {
		if (page == 1) {
			return position + 1;
		} else {
			return pageSize * (page - 1) + position;
		}
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setListener(PostDetailListener listener) {
		this.listener = listener;
	}

	public void setAuthorClickListener(AuthorClickListener listener) {
		this.authorClickListener = listener;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public void setReplyCallback(ReplyHelper.ReplyCallback cb) {
		this.replyCallback = cb;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostDetailViewHolder holder;
		if (convertView == null) {
			holder = new PostDetailViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.post_detail_item, null);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.view_user_content_selectable);
			holder.avatar = (HttpImageView) convertView.findViewById(R.id.img);
			holder.author = (TextView) convertView.findViewById(R.id.uname);
			holder.time = (TextView) convertView.findViewById(R.id.uptime);
			holder.floor = (TextView) convertView.findViewById(R.id.reply_cnt);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.floorLabel = (TextView) convertView
					.findViewById(R.id.floor_label);
			holder.replyButton = (TextView) convertView
					.findViewById(R.id.reply_button);
			holder.flag = (ImageView) convertView.findViewById(R.id.flag_icon);
			holder.actionView = convertView.findViewById(R.id.sjb);
			convertView.setTag(holder);
		} else {
			holder = (PostDetailViewHolder) convertView.getTag();
		}
		// A recycled row may have had the button hidden, so it is made visible before the
		// hiddenReplyPids check.
		if (holder.replyButton.getVisibility() != View.VISIBLE) {
			holder.replyButton.setVisibility(View.VISIBLE);
		}
		// Listeners are created on each bind so they carry this row's position and item, not those
		// of the row's earlier use.
		holder.floor.setOnClickListener(new FloorClickListener(this, position));
		holder.actionView
				.setOnClickListener(new ActionClickListener(this, position));
		// Cleared so the renderer below adds content into an empty container.
		holder.container.removeAllViews();
		MMPostDetailBean.MMPostDetailBeanItem item = this.items.get(position);
		if (hiddenReplyPids.contains(item.getPid())) {
			holder.replyButton.setVisibility(View.INVISIBLE);
		}
		holder.author.setText(item.getAuthor());
		// Shows the flag only when authorId is set and equals this floor's author id; a null
		// authorId hides it on every row.
		holder.flag.setVisibility(authorId != null && authorId.equals(item.getAuthorid())
				? View.VISIBLE : View.GONE);
		holder.avatar.setOnClickListener(new AvatarClickListener(this, item));
		holder.time.setText(DateUtils2.formatTime(item.getDateline()));

		// 宝宝生日等信息 begin
		String bb_birthday = null;
		// A missing birthday or city becomes an empty string, so a row with neither shows just two
		// spaces rather than "null".
		if (item.getUserinfo().getBb_birthday() == null) {
			bb_birthday = "";
		} else {
			bb_birthday = item.getUserinfo().getBb_birthday();
		}
		String residecity = null;
		if (item.getUserinfo().getResidecity() == null) {
			residecity = "";
		} else {
			residecity = item.getUserinfo().getResidecity();
		}
		holder.info.setText(bb_birthday + "  " + residecity);
		// 宝宝生日等信息 end

		holder.avatar.setImageUrl(item.getUserinfo().getAvatar(),
				RequestManager.getInstance(this.context).getImageLoader());
		holder.avatar.setCornerRadius(this.context.getResources().getDimensionPixelSize(
				R.dimen.user_image_size));
		PostContentRenderer renderer = new PostContentRenderer(true);
		renderer.setAutoLinkEnabled(true);
		renderer.renderContent(this.context, item.getMessage(), holder.container);
		int gPosition = toGlobalPosition(position);
		// Example: on page 1, position 0 gives 1 and the lz label, position 1 gives 2 and the sofa
		// label, and position 4 gives 5, which becomes 6 before floor_label is appended.
		switch (gPosition) {
		case 1:
			holder.floorLabel.setText(R.string.lz);
			break;
		case 2:
			holder.floorLabel.setText(R.string.sofa);
			break;
		default:
			gPosition++;
			holder.floorLabel.setText(gPosition + context.getString(R.string.floor_label));
		}
		holder.replyButton.setOnClickListener(new ReplyClickListener(this, item));
		return convertView;
	}

	class PostDetailViewHolder {
		LinearLayout container;
		HttpImageView avatar;
		TextView author;
		TextView time;
		TextView info;
		TextView floor;
		TextView floorLabel;
		TextView replyButton;
		ImageView flag;
		View actionView;
	}

	/**
	 * Receives the tapped view and the item of its row.
	 */
	public interface AuthorClickListener {

		void onClick(View view, MMPostDetailBean.MMPostDetailBeanItem item);
	}

	/**
	 * Receives page-local row positions from FloorClickListener and ActionClickListener.
	 */
	public interface PostDetailListener {

		void onFloorClick(int position);

		void onActionClick(int position);
	}
}
