/*
 * HTTP callback for the daily nutrition reminder. On success it writes the week title, the items
 * and the tips, and then shows the section. If today is already marked as supplemented, it
 * switches the button to its completed state. The loading dialog is dismissed when the request
 * finishes.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.RemindNutritionBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.DateUtils;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 每日营养提醒的内容：孕周、要补充的几项和提示；今天已补充过的按钮变成“今日已补充”
 */
class RemindListener extends HttpCallback<RemindNutritionBean> {

    final NutritionRemindActivity activity;

    RemindListener(NutritionRemindActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, RemindNutritionBean data) {
        // The week shown is one more than toGestationWeek returns. A result of 11 shows as 孕12周.
        activity.remindView.setText("孕" + (DateUtils.toGestationWeek(activity.pregnancyDay) + 1) + "周 每日营养");
        activity.showReminders(data.getList());
        activity.hintView.setText(data.getTips());
        activity.sectionLayout.setVisibility(View.VISIBLE);
        // The button changes only when today's record is checked. Otherwise it keeps whatever
        // state it was given before.
        if (activity.reminderRecord.isChecked(activity.pregnancyDay)) {
            activity.updateCompleteButton();
        }
    }

    @Override
    public void onFinish() {
        // This closes the loading dialog that was shown for the request.
        LoadingDialog.dismissSafely(activity.loadingDialog);
    }
}
