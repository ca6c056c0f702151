/*
 * Generic list adapter that owns its items list and leaves creating and binding rows to
 * subclasses. getView asks onCreateViewHolder for a holder only when no recycled row is given, and
 * stores it as the row view's tag. When a row is reused, getView reads the holder back from the
 * tag. In both cases it then calls onBindViewHolder with the item at that position.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类创建和绑定 BaseViewHolder，holder 保存在行的 tag 里
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items = new ArrayList<T>();

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(BaseViewHolder holder, Object item, int position);

    /**
     * Doesn't notify the list view; calling addItems right after does, so a clear followed by an
     * add redraws once.
     */
    public void clearItems() {
        items.clear();
    }

    public void addItems(List<? extends T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Notifies even when newItems is null, so clearItems followed by addItems(null) empties
        // the list on screen.
        notifyDataSetChanged();
    }

    public Object getListItem(int position) {
        return items.get(position);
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
        BaseViewHolder holder;
        if (convertView == null) {
            // The view type comes from getItemViewType, which in BaseAdapter gives 0 for every row
            // unless a subclass overrides it.
            holder = onCreateViewHolder(context, parent, getItemViewType(position));
            holder.itemView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, items.get(position), position);
        return holder.itemView;
    }
}
