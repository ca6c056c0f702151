/*
 * Click handler for a dialog's confirm button, sharing the DialogHelper callback with
 * CancelListener.
 */
package cn.albevex.pregnant.view;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog button: closes the dialog and tells the helper's callback.
 */
class ConfirmListener implements View.OnClickListener {
    final DialogHelper helper;
    final Dialog dialog;

    ConfirmListener(DialogHelper helper, Dialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before onConfirm runs. helper.callback is read at click time, and when
        // it is null the tap only closes the dialog.
        dialog.dismiss();
        if (helper.callback != null) {
            helper.callback.onConfirm();
        }
    }
}
