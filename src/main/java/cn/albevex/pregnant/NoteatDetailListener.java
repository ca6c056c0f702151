/*
 * Copies the detail into the activity in a fixed order. The title comes first, then the header
 * image is shown if there is a big image URL. Next come bindHeader and bindDetail, and last the
 * statuses are replaced and the adapter refreshed.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.albevex.pregnant.bean.NoteatDetailBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * Shows a loaded detail on NoteatListDeatailActivity: title, header image and alias, the rows of
 * who can eat it, and the footer. The progress dialog and the refresh header close however the
 * request ends.
 */
class NoteatDetailListener extends HttpCallback<NoteatDetailBean> {

    final NoteatListDeatailActivity activity;

    NoteatDetailListener(NoteatListDeatailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, NoteatDetailBean detail) {
        // A null detail leaves the screen as it was, and onFinish still closes the dialog and the
        // refresh header.
        if (detail == null) {
            return;
        }
        activity.title = detail.getTitle();
        activity.titleView.setText(activity.title);
        // The header image is only ever made visible here, never hidden, so a later detail without
        // an image keeps the earlier visibility.
        if (!TextUtils.isEmpty(detail.getImg_big_url())) {
            activity.headerImage.setVisibility(View.VISIBLE);
        }
        activity.bindHeader(detail);
        activity.bindDetail(detail);
        // Clearing first means a refresh replaces the rows instead of duplicating them; a null
        // list leaves the rows empty.
        activity.statuses.clear();
        if (detail.getStatues() != null) {
            activity.statuses.addAll(detail.getStatues());
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish() {
        activity.loadingDialog.dismiss();
        activity.listView.onRefreshComplete();
    }
}
