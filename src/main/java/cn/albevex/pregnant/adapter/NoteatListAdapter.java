/*
 * Binds a list of items to recycled rows of an icon, a title and a summary, and the type fixed at
 * construction decides whether the icon is shown. Each row's child views are looked up once and
 * kept in a ViewHolder stored as the row's tag, so later binds only set values. The list is held
 * by reference, so the caller changes it and then calls notifyDataSetChanged.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.NoteatListBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;

import java.util.List;

/**
 * 能不能吃（type 0）或能不能做（type 1）的条目列表：图标、名字和一句说明。能不能做的条目没有图标。
 */
public class NoteatListAdapter extends BaseAdapter {

    private final Context context;
    private final List<NoteatListBean.NoteatListBeanItem> items;
    /**
     * 1 hides every icon; any other value shows it and loads the item's icon URL.
     */
    private final int type;

    public NoteatListAdapter(Context context, List<NoteatListBean.NoteatListBeanItem> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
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
        // A null convertView means a new row: inflate it, find its children once and keep them in
        // the tag; otherwise reuse the cached holder.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_noteat_list, parent, false);
            holder = new ViewHolder();
            holder.icon = (HttpImageView) convertView.findViewById(R.id.noteat_list_icon);
            holder.title = (TextView) convertView.findViewById(R.id.noteat_list_title);
            holder.summary = (TextView) convertView.findViewById(R.id.noteat_list_summary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoteatListBean.NoteatListBeanItem item = items.get(position);
        // Visibility is set on both branches so a recycled row never keeps the state left by its
        // previous bind.
        if (type == 1) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            // The icon is fetched through the shared image loader from RequestManager.
            holder.icon.setImageUrl(item.getIcon(), RequestManager.getInstance(context).getImageLoader());
        }
        holder.title.setText(item.getTitle());
        holder.summary.setText(item.getSummary());
        return convertView;
    }

    private static class ViewHolder {
        HttpImageView icon;
        TextView title;
        TextView summary;
    }
}
