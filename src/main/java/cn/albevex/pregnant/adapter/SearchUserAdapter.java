/*
 * Binds found users into rows with an avatar, a name and a follow button whose text shows the
 * follow state. The button's listener is made on every bind and captures that row's position and
 * user. On a tap it reads the follow state again, sending a followed user to ActionListener and
 * anyone else to AttentionListener. The button text changes only when the list is redrawn after
 * the caller updates the user.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.SearchUserBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 搜到的用户：头像、名字和关注按钮。未关注时按钮交给 AttentionListener（关注），已关注时交给
 * ActionListener（取消关注）
 */
public class SearchUserAdapter extends BaseAdapter {

	private Context context;
	private List<SearchUserBean.SearchUserItem> users;
	private AttentionListener attentionListener;
	private ActionListener actionListener;

	public SearchUserAdapter(Context context, List<SearchUserBean.SearchUserItem> users) {
		this.context = context;
		this.users = users;
	}

	public void setAttentionListener(AttentionListener listener) {
		attentionListener = listener;
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	/**
	 * "0" is followed; anything else is not.
	 */
	public static boolean isFollowed(SearchUserBean.SearchUserItem user) {
		// A null attention value counts as not followed, since equals is called on the literal.
		return "0".equals(user.getAttention());
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public SearchUserBean.SearchUserItem getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false);
		}
		final SearchUserBean.SearchUserItem user = users.get(position);
		HttpImageView avatar = (HttpImageView) convertView.findViewById(R.id.search_user_avatar);
		avatar.setImageUrl(user.getAvatar(), RequestManager.getInstance(context).getImageLoader());
		((TextView) convertView.findViewById(R.id.search_user_name)).setText(user.getUsername());
		TextView follow = (TextView) convertView.findViewById(R.id.search_user_follow);
		// setText with a string resource id picks one of the two labels.
		follow.setText(isFollowed(user) ? R.string.search_user_followed : R.string.search_user_follow);
		// A fresh listener each bind, so a recycled row acts on its current user and position.
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Checked at tap time, not bind time, so it follows the item's current attention
				// value.
				if (isFollowed(user)) {
					// A missing listener makes the tap do nothing.
					if (actionListener != null) {
						actionListener.onAction(position);
					}
				} else if (attentionListener != null) {
					attentionListener.onAttention(position);
				}
			}
		});
		return convertView;
	}

	public interface AttentionListener {
		void onAttention(int position);
	}

	public interface ActionListener {
		void onAction(int position);
	}
}
