/*
 * Click handler for the notice dialog's button. It closes that dialog and then opens the app's
 * update dialog for the given activity.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * "Update" in the notice dialog closes it and starts the download.
 */
class OpenLinkListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    OpenLinkListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The notice dialog is dismissed before the update dialog is shown, so the two do not stay
        // open on top of each other.
        dialog.dismiss();
        HomeActivity.showUpdateDialog(activity);
    }
}
