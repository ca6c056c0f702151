/*
 * Binds country rows from a list the adapter only reads, showing each item's name and code. A row
 * is reused when convertView is given, and both text views are found again with findViewById on
 * every bind.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.CountryBean;

import java.util.List;

/**
 * 国家列表：名称和区号。列表由页面持有，页面改动后调用 notifyDataSetChanged
 */
public class CountryAdapter extends BaseAdapter {

    private final Context context;
    private final List<CountryBean.Item> items;

    public CountryAdapter(Context context, List<CountryBean.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the item type instead of Object, so callers of getItem need no cast.
     */
    @Override
    public CountryBean.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false keeps the row layout's own params while leaving the view
            // unattached, as the list requires.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false);
        }
        CountryBean.Item item = items.get(position);
        ((TextView) convertView.findViewById(R.id.country_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.country_no)).setText(item.getNo());
        return convertView;
    }
}
