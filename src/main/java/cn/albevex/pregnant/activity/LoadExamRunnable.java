/*
 * Builds one formatted exam date for each entry of STAGE_WEEKS using the activity as context. It
 * then hands the finished list to the UI thread, which appends it to examItems and refreshes the
 * adapter.
 */
package cn.albevex.pregnant.activity;

import java.util.ArrayList;
import java.util.List;

import cn.albevex.pregnant.content.BabyDataHelper;
import cn.albevex.pregnant.content.PregnancyStageLookup;
import cn.albevex.pregnant.utils.DateUtils2;

/**
 * 算出每次产检的日期（按预产期），填进产检表
 */
class LoadExamRunnable implements Runnable {

    final PhysicalExaminationActivity activity;

    LoadExamRunnable(PhysicalExaminationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<String> dates = new ArrayList<String>();
        for (int i = 0; i < PregnancyStageLookup.STAGE_WEEKS.length; i++) {
            dates.add(DateUtils2.formatDate(BabyDataHelper.getExamDate(activity, i)));
        }
        // The adapter's data is touched only inside runOnUiThread, after every date is computed,
        // so the list updates once with the full set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.examItems.addAll(dates);
                activity.adapter.notifyDataSetChanged();
            }
        });
    }
}
