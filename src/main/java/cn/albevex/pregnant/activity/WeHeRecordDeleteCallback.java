/*
 * Handles the response to deleting one record, identified by its list position, from
 * HeWeRecordReminderActivity. On success it edits that activity's record list, selection, adapter,
 * empty view and footer directly through its fields, so it must run on the thread that owns those
 * views.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.WHResultBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;

class WeHeRecordDeleteCallback extends HttpCallback<WHResultBean> {
    final HeWeRecordReminderActivity activity;
    final int position;

    WeHeRecordDeleteCallback(HeWeRecordReminderActivity activity, Context context, int position) {
        super(context);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity's progress dialog is closed as soon as the delete request starts, not when
        // it completes.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    protected void onFailure(int code, String msg) {
        super.onFailure(code, msg);
    }

    @Override
    protected void onSuccess(String tag, WHResultBean result) {
        super.onSuccess(tag, result);
        if (result != null) {
            ToastUtils.show(activity.context, result.getMsg());
            // The id at position must be read while the record is still in the list; after the
            // removal below, that index names the next record, so clearing the selection
            // afterwards could miss it.
            if (activity.selectedRecord != null && activity.records.get(position).getId().equals(activity.selectedRecord.getId())) {
                activity.selectedRecord = null;
            }
            activity.records.remove(position);
            activity.adapter.notifyDataSetChanged();
            // Removing the last record hides the footer and shows the empty view with the
            // empty-list text in place of the list.
            if (activity.records.size() == 0) {
                activity.footerLayout.setVisibility(View.GONE);
                activity.emptyViewHelper.showEmpty(activity.listView, activity.emptyView, MyApplication.getAppContext().getString(R.string.hewe_record_empty));
            }
        }

        // This runs even when result is null: the footer height is the second value from
        // AppUtils.getScreenSize minus the measured list height. For example, 1920 - 600 gives a
        // 1320-pixel footer filling the space below the list.
        activity.footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getScreenSize(activity)[1] - HeWeRecordReminderActivity.getListViewHeight(activity.listView)));
    }

    @Override
    protected void onError(String tag, Result.ErrorMsg error) {
        super.onError(tag, error);
    }
}
