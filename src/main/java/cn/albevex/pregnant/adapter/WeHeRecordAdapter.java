/*
 * Supplies a list view with one row per height and weight record. It reuses recycled rows and adds
 * the unit to each value before showing it.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.WeHeRecordBean;
import cn.albevex.pregnant.utils.StringUtils;

import java.util.List;

/**
 * 身高体重记录：每行是日期、身高和体重，没有记的一项显示“--”
 */
public class WeHeRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<WeHeRecordBean> records;

    public WeHeRecordAdapter(Context context, List<WeHeRecordBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts whenever records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is passed in. A recycled row still shows its
        // old texts, so all three fields are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hewe_record, parent, false);
        }
        // When StringUtils.isEmpty reports a value empty, the row shows "--". Otherwise the unit
        // is added to the raw string, so height "65.5" shows "65.5cm".
        WeHeRecordBean record = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_record_date)).setText(record.getRecord_date());
        ((TextView) convertView.findViewById(R.id.tv_record_height)).setText(
                StringUtils.isEmpty(record.getHeight()) ? "--" : record.getHeight() + "cm");
        ((TextView) convertView.findViewById(R.id.tv_record_weight)).setText(
                StringUtils.isEmpty(record.getWeight()) ? "--" : record.getWeight() + "kg");
        return convertView;
    }
}
