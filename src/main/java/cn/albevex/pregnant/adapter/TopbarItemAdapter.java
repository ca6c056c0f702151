/*
 * Lists top bar entries as radio buttons, each labelled with the item's name and drawn larger when
 * the item is checked. Rows keep their RadioButton in a holder stored as the view tag.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.TopbarItemData;

import java.util.List;

public class TopbarItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<TopbarItemData> items;

	public TopbarItemAdapter(Context context, List<TopbarItemData> items) {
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

	/**
	 * Ids are the positions, and getItem returns the item itself.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopbarViewHolder holder;
		if (convertView != null) {
			holder = (TopbarViewHolder)convertView.getTag();
		} else {
			holder = new TopbarViewHolder();
			// Passing parent with false lets the layout params come from the parent without adding
			// the row to it.
			convertView = inflater.inflate(R.layout.topbar_item, parent, false);
			holder.label = (RadioButton)convertView.findViewById(R.id.radio_button);
			convertView.setTag(holder);
		}
		TopbarItemData data = items.get(position);
		holder.label.setText(data.getName());
		// Checked items use text size 22 and others 14, both set on every bind so recycled rows do
		// not keep an old size.
		if (data.isChecked()) {
			holder.label.setTextSize(22);
		} else {
			holder.label.setTextSize(14);
		}
		return convertView;
	}
	
	private class TopbarViewHolder {
		RadioButton label;
		
	}

}
