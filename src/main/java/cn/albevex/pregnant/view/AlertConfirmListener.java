/*
 * Behaves exactly like ConfirmListener and adds no members of its own.
 */
package cn.albevex.pregnant.view;

import android.app.Dialog;

class AlertConfirmListener extends ConfirmListener {

    AlertConfirmListener(DialogHelper helper, Dialog dialog) {
        super(helper, dialog);
    }
}
