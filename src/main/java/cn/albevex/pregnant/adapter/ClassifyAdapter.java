/*
 * List adapter that shows ClassifyItem entries as radio buttons, each labelled with its title and
 * checked from its isCheck flag. Rows are reused through a ViewHolder kept in the view's tag, and
 * item ids are the positions.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import cn.albevex.pregnant.R;

import java.io.Serializable;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
	private Context context;
	private List<ClassifyItem> items;

	public ClassifyAdapter(Context context, List<ClassifyItem> items) {
		this.context = context;
		this.items = items;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_classify_radio, null);
			holder.radioButton = (RadioButton) convertView
					.findViewById(R.id.rg_classtfy);
			convertView.setTag(holder);
		} else {
			// A reused row keeps its holder, so only the text and checked state are changed below.
			holder = (ViewHolder) convertView.getTag();
		}
		ClassifyItem item = items.get(position);
		holder.radioButton.setText(item.getTitle());
		// The checked state is read from the item on every bind, so a recycled button does not
		// keep the previous row's state.
		holder.radioButton.setChecked(item.isCheck());

		return convertView;
	}

	private class ViewHolder {
		RadioButton radioButton;
	}

	/**
	 * Serializable row model holding a title and a checked flag. Until they are set, the title is
	 * null and the flag is false.
	 */
	public static class ClassifyItem implements Serializable {
		private String title;
		private boolean isCheck;

		public String getTitle() {
			return title;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
