/*
 * Dialog callback for leaving a screen. Confirming finishes the given activity, while cancelling
 * does nothing, so the activity keeps running.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;

import cn.albevex.pregnant.view.DialogHelper;

/**
 * Exit dialog: confirm closes the screen, cancel stays.
 */
class ExitConfirmListener implements DialogHelper.DialogCallback {
    final Activity activity;

    ExitConfirmListener(Activity activity) {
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
