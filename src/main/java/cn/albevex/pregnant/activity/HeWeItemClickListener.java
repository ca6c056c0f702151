/*
 * Handles a tap on the height/weight list. It converts the list position into a record index,
 * stores that record in selectedRecord and opens the edit screen for a result with request code 2.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点一条记录：打开它来修改
 */
class HeWeItemClickListener implements AdapterView.OnItemClickListener {

    final HeWeRecordReminderActivity activity;

    HeWeItemClickListener(HeWeRecordReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's first row is the pull-to-refresh header.
        int index = position - activity.listView.getHeaderViewsCount();
        // Positions that fall outside records are ignored, for example the header, which maps to
        // index -1.
        if (index < 0 || index >= activity.records.size()) {
            return;
        }
        activity.selectedRecord = activity.records.get(index);
        activity.startActivityForResult(new Intent(activity, AddHeigthAndWeigthActity.class)
                .putExtra("key_data", activity.selectedRecord), 2);
    }
}
