/*
 * Shows one square text cell per page in a Gallery, labelled with the page number, and colours the
 * cell at selectedIndex as selected. setSelectedIndex only records the position, so the highlight
 * moves when the caller redraws the list.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.utils.AppUtils;

import java.util.List;

/**
 * 帖子翻页条：每项是一页（0 起的页序号，显示为页码），选中的一页高亮
 */
public class PageGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> pages;
	/**
	 * A position in pages, not a page value; it starts at 0, so the first cell is highlighted
	 * until it is set.
	 */
	private int selectedIndex;

	public PageGalleryAdapter(Context context, List<Integer> pages) {
		this.context = context;
		this.pages = pages;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Only stores the index. Call notifyDataSetChanged to redraw the highlight.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are plain TextViews; a new one is sized 40dp square and centred once, then reused
		// as convertView.
		TextView pageView = (TextView) convertView;
		if (pageView == null) {
			pageView = new TextView(context);
			int size = AppUtils.dip2px(context, 40);
			pageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			pageView.setGravity(Gravity.CENTER);
			pageView.setTextSize(16);
		}
		// Values are 0-based, so pages [0, 1, 2] show "1", "2", "3".
		pageView.setText(String.valueOf(pages.get(position) + 1));
		// Both colours are set on every bind, for either state, so a recycled cell that was
		// selected loses its highlight.
		boolean selected = position == selectedIndex;
		pageView.setBackgroundColor(context.getResources().getColor(
				selected ? R.color.status_primary : R.color.card_bg));
		pageView.setTextColor(context.getResources().getColor(
				selected ? R.color.title_bar_text : R.color.text_dark_primary));
		return pageView;
	}
}
