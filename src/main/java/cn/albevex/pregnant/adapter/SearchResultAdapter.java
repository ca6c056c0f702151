/*
 * Binds search results into recycled rows that show only each result's title. The adapter keeps
 * the caller's list by reference, so the caller changes that list and then calls
 * notifyDataSetChanged to redraw.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.SearchBean;

import java.util.List;

/**
 * 搜索结果列表：每行一个标题。列表由调用方持有并刷新。
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    private final List<SearchBean.SearchBeanItem> items;

    public SearchResultAdapter(Context context, List<SearchBean.SearchBeanItem> items) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
        }
        // Looked up on every bind, since no view holder is kept.
        TextView title = (TextView) convertView.findViewById(R.id.search_result_title);
        title.setText(items.get(position).getTitle());
        return convertView;
    }
}
