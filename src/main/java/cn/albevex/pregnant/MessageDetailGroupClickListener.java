/*
 * Returning true consumes every date-header click, so the list never collapses or expands a group
 * when it is tapped.
 */
package cn.albevex.pregnant;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 日期组头不能收起
 */
class MessageDetailGroupClickListener implements ExpandableListView.OnGroupClickListener {
	MessageDetailGroupClickListener(MessageDetailActivity activity) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
