/*
 * Cancelling AddShopListActivity's progress dialog cancels every request that carries that
 * activity's request tag, through the shared RequestManager; the dialog argument itself is never
 * read.
 */
package cn.albevex.pregnant;

import android.content.DialogInterface;

import cn.albevex.pregnant.http.RequestManager;

/**
 * Cancelling the progress dialog of AddShopListActivity drops its request.
 */
class AddShopCancelListener implements DialogInterface.OnCancelListener {

    final AddShopListActivity activity;

    AddShopCancelListener(AddShopListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        RequestManager.getInstance(activity).cancel(activity.getRequestTag());
    }
}
