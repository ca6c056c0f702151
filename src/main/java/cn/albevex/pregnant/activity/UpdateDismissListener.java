/*
 * Dismiss listener that unregisters the progress receiver from the activity when the dialog
 * closes.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;

/**
 * The progress dialog closed: its receiver stops listening.
 */
class UpdateDismissListener implements DialogInterface.OnDismissListener {
    final Activity activity;
    final BroadcastReceiver receiver;

    UpdateDismissListener(Activity activity, BroadcastReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This has to run only once per registration, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        activity.unregisterReceiver(receiver);
    }
}
