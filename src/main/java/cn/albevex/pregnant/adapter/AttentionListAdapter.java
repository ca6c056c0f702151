/*
 * Lists users in a plain ListView adapter, one row per user. Each row shows the user's name, city
 * and status text, a rounded avatar, and a status button whose background reflects the follow
 * state. The button's click goes to a StatusClickListener built from this adapter, the bound
 * status and the row position. The avatar's click goes to an AttentionAvatarClickListener built
 * from the adapter and the position. The two nested interfaces declare the callbacks that can be
 * registered through the setters.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.AttentionBean.AttentionBeanItem;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.UserManager;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Stored by reference, so the caller's later edits to this list appear after
	 * notifyDataSetChanged.
	 */
	List<AttentionBeanItem> items;
	Context context;
	int textColor;
	int secondaryColor;

	OnAttentionActionListener attentionListener;
	OnItemActionListener itemListener;

	public void setAttentionListener(
			OnAttentionActionListener attentionListener) {
		this.attentionListener = attentionListener;
	}

	public void setItemListener(OnItemActionListener itemListener) {
		this.itemListener = itemListener;
	}

	public AttentionListAdapter(Context context, List<AttentionBeanItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);

		Resources res = context.getResources();
		textColor = res.getColor(R.color.text_dark_primary);
		secondaryColor = res.getColor(R.color.text_gray_secondary);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of the row's bean, so callers must index the items list by position
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup group) {
		// Inflates only when no recycled row is passed in. With a null parent, the root layout
		// params from the XML are not applied.
		if (v == null) {
			v = inflater.inflate(R.layout.item_attention, null);
		}
		TextView usernameTextView = (TextView) ViewFinder.findCachedView(v,
				R.id.username);
		TextView bbsTextView = (TextView) ViewFinder.findCachedView(v,
				R.id.bb_status);
		TextView addressTextView = (TextView) ViewFinder.findCachedView(v,
				R.id.address);
		TextView status = (TextView) ViewFinder.findCachedView(v, R.id.tv_status);
		HttpImageView avatarImageView = (HttpImageView) ViewFinder.findCachedView(v,
				R.id.avatar);

		AttentionBeanItem item = items.get(position);
		addressTextView.setVisibility(View.VISIBLE);
		addressTextView.setText(item.getCity());
		usernameTextView.setText(item.getUsername());
		bbsTextView.setText(item.getBb_status());
		
		// The status button is hidden on the logged-in user's own row. The else branch restores
		// it, because a recycled row may still carry GONE from an earlier bind.
		if(UserManager.getInstance(context).getUid().equals(item.getUid())){
			status.setVisibility(View.GONE);
		}else{
			status.setVisibility(View.VISIBLE);
		}
		
		avatarImageView.setImageUrl(item.getAvatar(), RequestManager.getInstance(context).getImageLoader());
		avatarImageView.setCornerRadius(context.getResources().getDimensionPixelSize(
				R.dimen.same_age_circle_icon_size));
		// The status is captured in the click listener at bind time, so a status change reaches
		// the listener only after the row is rebound.
		String attentionStatus = items.get(position).getStatus();
		
		status.setBackgroundResource(getStatusIcon(attentionStatus));
		status.setOnClickListener(new StatusClickListener(this,attentionStatus,
				position));
		avatarImageView.setOnClickListener(new AttentionAvatarClickListener(this, position));
		return v;
	}

	/**
	 * Maps the server status string to a drawable: "0" gives followed and "1" gives mutual.
	 * Anything else, including null, gives the add icon, highlighted when the user's setting
	 * enables it. For example, "1" yields ic_attention_mutual and "-1" yields an add icon.
	 */
	private int getStatusIcon(String status) {
		// 通过item的关注状态设置UI
		if ("0".equals(status)) { // 已关注
			return R.drawable.ic_attention_followed;
		}else if ("1".equals(status)) {
			return R.drawable.ic_attention_mutual;
		}
		// 未关注
		return UserManager.getInstance(context).isHighlightEnabled() ? R.drawable.ic_attention_add_highlight : R.drawable.ic_attention_add;
	}
	
	
	/**
	 * Callback that receives the tapped row's uid, its position and its status string.
	 */
	public interface OnItemActionListener {
		void onItemAction(String uid, int position, String status);
	}

	/**
	 * Same arguments as OnItemActionListener, but it is registered for the follow action.
	 */
	public interface OnAttentionActionListener {
		void onAttentionAction(String uid, int position, String status);
	}
}
