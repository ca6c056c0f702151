/*
 * Lists one group's Child entries as title-only cells. The root of the inflated layout is itself
 * the TextView that shows each child's title. The list belongs to the caller and is read on every
 * call.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.Child;

import java.util.List;

/**
 * 妈妈知道一组里的链接：每格一个标题
 */
class MamaKnowChildAdapter extends BaseAdapter {

    private final Context context;
    private final List<Child> children;

    MamaKnowChildAdapter(Context context, List<Child> children, int columns) {
        this.context = context;
        this.children = children;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only for a new cell; after that only the text changes when a cell is
            // rebound.
            convertView = LayoutInflater.from(context).inflate(R.layout.mamaknow_child_item, parent, false);
        }
        ((TextView) convertView).setText(children.get(position).getTitle());
        return convertView;
    }
}
