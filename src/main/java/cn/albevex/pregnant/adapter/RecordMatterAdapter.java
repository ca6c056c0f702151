/*
 * Adapter that shows record items as check boxes whose background icon is chosen by each item's
 * tag. Clicks go through RecordCheckListener, which either passes the position to an
 * OnRecordSelectedListener or, without one, looks the tag up in records, the full list parsed from
 * a raw resource.
 */
package cn.albevex.pregnant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.RecordMatterBean;
import cn.albevex.pregnant.utils.RecordIcons;
import cn.albevex.pregnant.utils.RecordParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录事件的适配器
 */
public class RecordMatterAdapter extends BaseAdapter {

	/**
	 * Filled only by the first constructor; the second constructor leaves it null.
	 */
	List<RecordMatterBean> records;
	Context context;
	List<RecordMatterBean> items;
	private int columns = 0;
	/**
	 * Selects both the raw resource parsed into records and the icon map, using ALT_ICONS instead
	 * of ICONS.
	 */
	private boolean useAltIcons = false;
	OnRecordSelectedListener listener;

	public RecordMatterAdapter(Context context, List<RecordMatterBean> data,
			boolean useAltIcons) {
		this.context = context;
		items = data;
		this.useAltIcons = useAltIcons;
		loadRecords();
	}

	public RecordMatterAdapter(Context context, int columns,
			List<RecordMatterBean> data, boolean useAltIcons) {
		super();
		this.context = context;
		this.columns = columns;
		items = data;
		this.useAltIcons = useAltIcons;
	}

	private void loadRecords() {
		if (records == null) {
			records = new ArrayList<RecordMatterBean>();
		}
		RecordParser recordParser = new RecordParser();
		// record_matters_alt is read when useAltIcons is set, and record_matters otherwise; the
		// parsed list replaces whatever records held before.
		records = recordParser.parse(context.getResources().openRawResource(
				!useAltIcons ? R.raw.record_matters : R.raw.record_matters_alt));
	}

	public void setListener(OnRecordSelectedListener listener) {
		this.listener = listener;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_record_matter, null);
		}

		CheckBox checkBox = (CheckBox) ViewFinder.findCachedView(convertView,
				R.id.rd_record_divider);
		RecordMatterBean bean = items.get(position);
		// The checked state comes from the item's isSelect flag on every bind, so a reused row
		// does not keep the previous state.
		checkBox.setChecked(bean.isSelect());
		
		checkBox
				.setBackgroundResource(useAltIcons ? RecordIcons.ALT_ICONS.get((bean
						.getTag())) : RecordIcons.ICONS.get((bean.getTag())));
		// RecordCheckListener converts the position stored as the tag back to an int with
		// AppUtils.toInt.
		checkBox.setTag(position);
		checkBox.setOnClickListener(new RecordCheckListener(this));
		return convertView;
	}

	/**
	 * 记录事件--监听器
	 */
	public interface OnRecordSelectedListener {
		/**
		 * Receives the row position of the clicked check box.
		 */
		void onItemSelected(int pos);
	}
}
