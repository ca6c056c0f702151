/*
 * Dialog button handler that opens the app's update dialog for the given activity. It ignores
 * which button was pressed.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Upgrade" in the update dialog starts the download.
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final Activity activity;

    UpdateConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the which argument are unused. Any button this listener is attached to
        // opens the update dialog.
        HomeActivity.showUpdateDialog(activity);
    }
}
