/*
 * Renders forum sections in a list. Each adapter row is one section: a title plus a grid of forum
 * icons built in code, four to a row. On every bind, getView discards the old grid and rebuilds
 * it. For each forum it inflates a cell, loads the icon through the shared image loader and
 * attaches a ForumClickListener. Cell width and icon corner radius are computed once in the
 * constructor from the screen width and resources.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.FunforumlistBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.view.FitWidthTextView;

import java.util.List;

public class ForumGridAdapter extends BaseAdapter {

    private List<FunforumlistBean.Mmq> forums;

    private LayoutInflater inflater;

    /**
     * Number of icons in each grid row. It drives the row count, the cell width and the forum
     * index i * 4 + j.
     */
    private final int columnCount = 4;

    private int cellWidth = 0;

    Context context;
    float iconRadius;

    public ForumGridAdapter(Context context, List<FunforumlistBean.Mmq> forums) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.forums = forums;
        // The screen width minus the dip2px(20) margin, integer-divided by four. For example, if
        // the margin is 60px on a 1080px screen, each cell is (1080 - 60) / 4 = 255px.
        this.cellWidth = (DisplayUtils.getScreenWidth(context) - AppUtils.dip2px(context, 20.0F)) / columnCount;
        // Half of the corner dimension times the density. The fraction is truncated when the value
        // is passed to each icon as an int.
        iconRadius = DisplayUtils.getDimension(context, R.dimen.forum_icon_corner) * DisplayUtils.getDensity(context) / 2.0F;
    }

    @Override
    public int getCount() {
        return forums.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForumSectionHolder holder;
        if (convertView == null) {
            ViewGroup forumSectionContainer = (ViewGroup) inflater.inflate(R.layout.item_forum_section, parent, false);
            holder = new ForumSectionHolder();
            holder.rowContainer = (LinearLayout) forumSectionContainer.findViewById(R.id.layout_forum1);
            holder.sectionTitle = (TextView) forumSectionContainer.findViewById(R.id.forum_title);
            forumSectionContainer.setTag(holder);
            convertView = forumSectionContainer;
        } else {
            holder = (ForumSectionHolder) convertView.getTag();
        }
        // A recycled section view still holds the previous section's rows, so they are removed
        // before rebuilding.
        holder.rowContainer.removeAllViews();
        holder.sectionTitle.setText(forums.get(position).getTitle());

        int forumCount = forums.get(position).getList().size();

        // 行数
        int rowCount = forumCount / columnCount;
        if (forumCount % columnCount > 0) {
            rowCount++;
        }
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowContainer = new LinearLayout(context);
            rowContainer.removeAllViews();
            rowContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
            rowContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            int curRowColumnCount;
            // 当前行的列数
            if (forumCount - (i + 1) * columnCount > 0) {
                curRowColumnCount = columnCount;
            } else {
                curRowColumnCount = Math.abs(forumCount - i * columnCount);
            }
            // 每排几个icon（Cell）
            for (int j = 0; j < curRowColumnCount; j++) {
                RelativeLayout cell = (RelativeLayout) inflater.inflate(R.layout.item_forum_cell, parent, false);
                cell.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                FitWidthTextView forumNameText = (FitWidthTextView) cell.findViewById(R.id.forum_cell_name);
                // i * columnCount + j is the forum's index in this section's list. For example,
                // row 2, column 1 is index 9.
                forumNameText.setText(forums.get(position).getList().get(i * columnCount + j).getForum_name());
                final FunforumlistBean.Cireitem forum = forums.get(position).getList().get(i * columnCount + j);

                HttpImageView iconImage = (HttpImageView) cell.findViewById(R.id.forum_icon);
                iconImage.setCornerRadius((int) iconRadius);
                iconImage.setImageUrl(forums.get(position).getList().get(i * columnCount + j).getIcon(), RequestManager.getInstance(context).getImageLoader());
                iconImage.setOnClickListener(new ForumClickListener(this, forum));

                rowContainer.addView(cell);
            }
            // Places a divider before every row except the first, so dividers sit only between
            // rows. The loop bound already keeps i below rowCount.
            if (i > 0 && i < rowCount) {
                holder.rowContainer.addView(inflater.inflate(R.layout.forum_row_divider, parent, false));
            }
            holder.rowContainer.addView(rowContainer);
        }
        return convertView;
    }

    // 板块根view
    private class ForumSectionHolder {
        // 板块内的每行
        LinearLayout rowContainer;

        TextView sectionTitle;
    }
}
