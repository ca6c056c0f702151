/*
 * Lists 40 fixed rows for the pregnancy weeks, built as TextViews in code, and colours the row at
 * selectedPosition. Every row shares this adapter as its click listener, which hands the tapped
 * view to OnListItemClickListener; the receiver reads the week from the view's R.id.key_id tag.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.DisplayUtils;

/**
 * 孕周下拉列表：孕1周到孕40周，选中的一行高亮。行的 R.id.key_id 标签是孕周（从 0 起）
 */
public class PopupAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Row count; positions 0 to 39 show "孕1周" to "孕40周".
     */
    private static final int WEEKS = 40;

    private final Context context;
    /**
     * Defaults to 0, the first week; the setter redraws at once.
     */
    private int selectedPosition;
    private OnListItemClickListener listener;

    public interface OnListItemClickListener {
        void onItemClick(View v);
    }

    public PopupAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return WEEKS;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            // 12dp of vertical padding, converted to pixels with the screen density.
            int padding = (int) (12 * DisplayUtils.getDensity(context));
            row.setPadding(0, padding, 0, padding);
            // Set only when the row is made; because rows are reused, the tag set below, not the
            // listener, tells which week was tapped.
            row.setOnClickListener(this);
        }
        row.setText("孕" + (position + 1) + "周");
        row.setTextColor(context.getResources().getColor(
                position == selectedPosition ? R.color.title_bar_bg : R.color.text_dark));
        // Set again on every bind because a recycled row changes position.
        row.setTag(R.id.key_id, position);
        return row;
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap is ignored.
        if (listener != null) {
            listener.onItemClick(v);
        }
    }
}
