/*
 * Lists circle names for picking one. The row at selectedIndex is highlighted with a visible
 * indicator, larger text and a theme-dependent color, and every other row is drawn in smaller gray
 * text without the indicator. Row views keep their title and indicator in a holder stored as the
 * view tag.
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
import cn.albevex.pregnant.bean.MmQuanBean;
import cn.albevex.pregnant.storage.UserManager;

import java.util.List;

public class MmQuanAdapter extends BaseAdapter {

	private Context context;
	private List<MmQuanBean.MmQuanBeanItem> items;
	private Resources resources;
	/**
	 * Starts at 0, so the first row is highlighted until another index is set.
	 */
	private int selectedIndex = 0;

	public MmQuanAdapter(Context context, List<MmQuanBean.MmQuanBeanItem> items) {
		this.context = context;
		this.items = items;
		this.resources = context.getResources();
	}

	/**
	 * Only stores the index; rows change the next time getView binds them, such as after
	 * notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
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

		MmQuanViewHolder holder;
		if (convertView == null) {
			holder = new MmQuanViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.mm_quan_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.indicator = (TextView) convertView.findViewById(R.id.indicator);
			convertView.setTag(holder);
		} else {
			holder = (MmQuanViewHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).getCname());
		// Text size, color and indicator are set in both branches, so a recycled row never keeps
		// its old highlight.
		if (selectedIndex == position) {
			holder.indicator.setVisibility(View.VISIBLE);
			holder.title.setTextSize(16);
			// The alternate theme uses sskj_bg for the selected title; otherwise the title is red.
			if (UserManager.getInstance(context).isAlternateTheme()) {
				holder.title.setTextColor(resources.getColor(R.color.sskj_bg));
			} else {
				holder.title.setTextColor(resources.getColor(R.color.red));
			}
		} else {
			holder.title.setTextSize(15);
			holder.indicator.setVisibility(View.GONE);
			holder.title.setTextColor(resources.getColor(R.color.text_gray));
		}
		return convertView;
	}

	private class MmQuanViewHolder {
		private TextView title;
		private TextView indicator;
	}

}
