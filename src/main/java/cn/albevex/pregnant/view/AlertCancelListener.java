/*
 * Behaves exactly like CancelListener and adds no members of its own.
 */
package cn.albevex.pregnant.view;

import android.app.Dialog;

class AlertCancelListener extends CancelListener {

    AlertCancelListener(DialogHelper helper, Dialog dialog) {
        super(helper, dialog);
    }
}
