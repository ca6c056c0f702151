/*
 * Handles a long press on a height/weight row. It maps the position past the header rows to a
 * record index and asks the activity to confirm deleting that record.
 */
package cn.albevex.pregnant.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按一条记录：确认后删除
 */
class HeWeItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final HeWeRecordReminderActivity activity;

    HeWeItemLongClickListener(HeWeRecordReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - activity.listView.getHeaderViewsCount();
        if (index < 0 || index >= activity.records.size()) {
            // Returning false for the header or out-of-range rows leaves the press unconsumed;
            // returning true marks it handled.
            return false;
        }
        activity.showDeleteConfirm(index);
        return true;
    }
}
