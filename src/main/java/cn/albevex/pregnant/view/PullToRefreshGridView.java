/*
 * Supplies a GridView to the pull-to-refresh container and tells it when the grid sits at its top.
 * The layout attributes are passed to the grid, so column and spacing settings apply to it.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可下拉刷新的网格。布局里写的网格属性（列数、间距）给里面的 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The id stays on this container only.
        gridView.setId(View.NO_ID);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        GridView grid = getRefreshableView();
        // An empty grid counts as at the top, so an empty page can still be pulled to refresh.
        if (grid.getCount() == 0) {
            return true;
        }
        // The first item must be in view and its top not above the grid's top padding; a partly
        // scrolled first row does not count.
        return grid.getFirstVisiblePosition() == 0 && grid.getChildCount() > 0
                && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }
}
