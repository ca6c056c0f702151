/*
 * Displays a list of plain strings, one text row each, through the BaseItemAdapter create and bind
 * hooks. onBindViewHolder casts every item to String, so the adapter's data must hold only
 * strings.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.albevex.pregnant.R;

/**
 * 字符串列表的adapter
 *
 */
public class StringAdapter extends BaseItemAdapter {

    public StringAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return inflateHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, Object item, int position) {
        // A non-String item throws ClassCastException at this cast.
        bindItem((StringViewHolder) holder, (String) item, position);
    }

    public void bindItem(StringViewHolder holder, String item, int position) {
        holder.title.setText(item);
    }

    public StringViewHolder inflateHolder(Context context, ViewGroup parent, int viewType) {
        return new StringViewHolder(LayoutInflater.from(context).inflate(R.layout.item_string, parent, false));
    }

    static class StringViewHolder extends BaseViewHolder {

        TextView title;

        public StringViewHolder(View itemView) {
            super(itemView);
            // The text view is found once at creation and reused on every bind of this holder.
            title = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
