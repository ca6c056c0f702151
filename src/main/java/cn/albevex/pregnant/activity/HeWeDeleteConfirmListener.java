/*
 * Delete-confirm callback for one height/weight record. Confirming shows a progress message and
 * asks the activity to delete the record at the stored index; cancelling leaves the list
 * untouched.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.DialogHelper;

/**
 * 确认删除一条身高体重记录后，交给服务器删除
 */
class HeWeDeleteConfirmListener implements DialogHelper.DialogCallback {

    final HeWeRecordReminderActivity activity;
    final int position;

    HeWeDeleteConfirmListener(HeWeRecordReminderActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        activity.showProgress("删除中...");
        activity.deleteRecord(position);
    }
}
