/*
 * Shows, for each Statues entry, a group title, a verdict and an explanation. The numeric status
 * picks the verdict text and its color from two parallel tables. A row is reused when convertView
 * is given, and its three text views are found again on every bind.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.Statues;

import java.util.List;

/**
 * 食物详情里各人群能不能吃：人群、结论（能吃 / 慎吃 / 不能吃，各一种颜色）和说明。
 */
public class NoteatAdapter extends BaseAdapter {

    /**
     * Ordered for status 1, 2 and 3, at index status minus 1.
     */
    private static final int[] VERDICTS = {R.string.noteat_status_can, R.string.noteat_status_careful,
            R.string.noteat_status_cannot};
    /**
     * Same order as VERDICTS, so one index picks matching text and color; for example, status 2
     * gives index 1, which is the careful text in the careful color.
     */
    private static final int[] COLORS = {R.color.noteat_status_can, R.color.noteat_status_careful,
            R.color.noteat_status_cannot};

    private final Context context;
    private final List<Statues> statuses;

    public NoteatAdapter(Context context, List<Statues> statuses) {
        this.context = context;
        this.statuses = statuses;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_noteat_status, parent, false);
        }
        Statues status = statuses.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.noteat_status_title);
        TextView verdict = (TextView) convertView.findViewById(R.id.noteat_status_verdict);
        TextView content = (TextView) convertView.findViewById(R.id.noteat_status_content);
        title.setText(status.getTitle());
        // status 1, 2, 3; anything else shows no verdict.
        int index = status.getStatus() - 1;
        // The bounds check keeps out-of-range statuses such as 0 or 4 from indexing the arrays.
        if (index >= 0 && index < VERDICTS.length) {
            verdict.setText(VERDICTS[index]);
            // The color id from the table is resolved through the context's resources.
            verdict.setTextColor(context.getResources().getColor(COLORS[index]));
        } else {
            // Empties the text a recycled row may still show; the color isn't reset, but it
            // doesn't show without text.
            verdict.setText("");
        }
        content.setText(status.getContent());
        return convertView;
    }
}
