/*
 * Dialog button handler for the optional update dialog. It opens the app's update dialog and
 * ignores which button was pressed.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Upgrade" in the optional update dialog starts the download.
 */
class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    final Activity activity;

    UpgradeConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the which argument are unused, so any button with this listener opens the
        // update dialog.
        HomeActivity.showUpdateDialog(activity);
    }
}
