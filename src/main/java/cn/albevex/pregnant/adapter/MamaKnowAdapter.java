/*
 * Shows a list of knowledge groups, each a header with a title and an arrow over a grid of child
 * links. MamaKnowData holds the group items and a parallel array of expanded flags. getView reads
 * a flag to set the arrow and the grid's visibility, and ExpandClickListener flips the same flag
 * when a header is tapped. Each bound group gets its own MamaKnowChildAdapter for the grid and a
 * ChildClickListener that opens the tapped child. setItems and then initExpanded must both run
 * before the adapter is shown.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.Child;
import cn.albevex.pregnant.bean.MamaKnowBean;
import cn.albevex.pregnant.view.ScrollGridView;

import java.util.List;

public class MamaKnowAdapter extends BaseAdapter {
    /**
     * Package-private so ExpandClickListener can flip the expanded flags that getView also reads.
     */
    MamaKnowData data;
    /**
     * Package-private so ChildClickListener can start activities from it.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * Column count passed through to every MamaKnowChildAdapter created in getView.
     */
    private int childColumns;

    public MamaKnowAdapter(Context context, MamaKnowData data, int childColumns) {
        this.context = context;
        this.childColumns = childColumns;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.getItems().size();
    }

    /**
     * No item or id is exposed here; groups are read through MamaKnowData instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.mamaknow_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.uname);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_img);
            holder.childGrid = (ScrollGridView) convertView.findViewById(R.id.second_child);
            holder.header = (RelativeLayout) convertView.findViewById(R.id.headerlay);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Reads the flag by position, so the expanded array must be at least as long as the item
        // list; an array sized before the list grew throws here.
        if (data.getExpanded()[position]) {
            holder.arrow.setBackgroundResource(R.drawable.arrow_down);
            holder.childGrid.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.arrow_right);
            holder.childGrid.setVisibility(View.GONE);
        }
        holder.title.setText(data.getItems().get(position).getTitle());
        // A new listener on each bind ties the header to this position and holder, replacing the
        // one left from the row's previous use.
        holder.header.setOnClickListener(new ExpandClickListener(this, position, holder));
        if (data.getItems().get(position).getChild() != null) {
            List<Child> children = data.getItems().get(position).getChild();
            MamaKnowChildAdapter adapter = new MamaKnowChildAdapter(context, children, childColumns);
            holder.childGrid.setAdapter(adapter);
            holder.childGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            holder.childGrid.setOnItemClickListener(new ChildClickListener(this, children));
        } else {
            // A reused row must not keep the links of the group it showed before.
            holder.childGrid.setAdapter(null);
            holder.childGrid.setOnItemClickListener(null);
        }
        return convertView;
    }

    public class GroupViewHolder {
        TextView title;
        ImageView arrow;
        ScrollGridView childGrid;
        RelativeLayout header;
    }

    /**
     * Pairs the group list with one expanded flag per group, indexed by the same position.
     */
    public static class MamaKnowData {
        private List<MamaKnowBean.MamaKnowBeanItem> items;
        private boolean[] expanded;

        /**
         * Call after setItems. This sizes the flags to the list and expands only the first group,
         * if there is one.
         */
        public void initExpanded() {
            // Example: three items give flags true, false, false, and an empty list gives an empty
            // array.
            this.expanded = new boolean[items.size()];
            if (items.size() > 0) {
                this.expanded[0] = true;
            }
        }

        public void setItems(List<MamaKnowBean.MamaKnowBeanItem> items) {
            this.items = items;
        }

        public List<MamaKnowBean.MamaKnowBeanItem> getItems() {
            return items;
        }

        public boolean[] getExpanded() {
            return expanded;
        }
    }
}
