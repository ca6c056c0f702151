/*
 * One listener type serves two kinds of close button: the constructor used decides whether a click
 * dismisses a dialog or finishes an activity.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog, or the screen when made with one.
 */
class CloseClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    CloseClickListener(Dialog dialog) {
        this.dialog = dialog;
        this.activity = null;
    }

    CloseClickListener(Activity activity) {
        this.dialog = null;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Exactly one of the two fields is non-null, as set by the constructor, and the dialog is
        // checked first.
        if (dialog != null) {
            dialog.dismiss();
        } else {
            activity.finish();
        }
    }
}
