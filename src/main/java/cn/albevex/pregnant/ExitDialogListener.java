/*
 * Holds the activity given at construction and finishes it only on confirm. Cancel leaves the
 * activity untouched.
 */
package cn.albevex.pregnant;

import android.app.Activity;

import cn.albevex.pregnant.view.DialogHelper;

/**
 * Exit dialog: confirm closes the screen, cancel stays.
 */
class ExitDialogListener implements DialogHelper.DialogCallback {
    final Activity activity;

    ExitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }
}
