/*
 * Opens TopicActivity for a circle tapped in the grouped list, passing its fid and title.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.albevex.pregnant.bean.SameAgeCircleBean;

/**
 * A same-age circle opens its posts (TopicActivity), where it can be joined.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final AllAgeListActivity activity;

    ChildClickListener(AllAgeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is taken from the adapter by group and child position, so it matches the row
        // that was tapped.
        SameAgeCircleBean.SameAgeCircleBeanItem item = (SameAgeCircleBean.SameAgeCircleBeanItem) activity.adapter
                .getChild(groupPosition, childPosition);
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra("fid", item.getFid());
        intent.putExtra("name", item.getTitle());
        activity.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
