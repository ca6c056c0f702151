/*
 * Sends a group header tap to onGroupClicked with child position -1, then returns true so the list
 * never collapses the group.
 */
package cn.albevex.pregnant;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 组总是展开：点组标题不收起
 */
class NoteGroupClickListener implements ExpandableListView.OnGroupClickListener {

    private final DawdlerDiaryListActivity activity;

    NoteGroupClickListener(DawdlerDiaryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        activity.onGroupClicked(groupPosition, -1);
        return true;
    }
}
