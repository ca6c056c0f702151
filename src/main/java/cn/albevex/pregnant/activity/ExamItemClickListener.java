/*
 * Handles a tap on an exam-list row: it returns RESULT_OK with key_result set to the zero-based
 * exam index, then finishes the screen.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 点产检表的一行：把它是第几次产检（从 0 起）交回产检提醒页
 */
class ExamItemClickListener implements AdapterView.OnItemClickListener {

    final PhysicalExaminationActivity activity;

    ExamItemClickListener(PhysicalExaminationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift list positions, so their count is subtracted; with one header,
        // position 3 yields exam index 2.
        activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra("key_result", position - ((ListView) parent).getHeaderViewsCount()));
        activity.finish();
    }
}
