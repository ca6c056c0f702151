/*
 * Broadcast receiver for download progress. It shows each percentage in the bar and in the text,
 * and it dismisses the dialog when the value is out of range or the download is complete.
 */
package cn.albevex.pregnant.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the download progress of UpdateService; the dialog closes when it ends or fails.
 */
class ProgressReceiver extends BroadcastReceiver {
    final Dialog dialog;
    final ProgressBar progressBar;
    final TextView percentText;

    ProgressReceiver(Dialog dialog, ProgressBar progressBar, TextView percentText) {
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.percentText = percentText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra reads as 0, which shows as 0%.
        int progress = intent.getIntExtra("progress", 0);
        // Negative values and values of 100 or more close the dialog before the views are updated.
        // So 100 closes it without ever drawing 100%, and -1 closes it at once.
        if (progress < 0 || progress >= 100) {
            dialog.dismiss();
            return;
        }
        progressBar.setProgress(progress);
        percentText.setText(progress + "%");
    }
}
