/*
 * Finishes CollectionActivity when its back button is clicked, without going through
 * onBackPressed.
 */
package cn.albevex.pregnant.activity;

import android.view.View;

/**
 * 返回
 */
class CollectionBackClickListener implements View.OnClickListener {
    private final CollectionActivity activity;

    CollectionBackClickListener(CollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
