/*
 * HTTP callback for one page of height and weight records. It merges the page into the activity's
 * shared records list, refreshes the adapter, and chooses between the list, the empty hint and the
 * retry view. It also marks the end of paging and always stops the list's loading indicator when
 * the request finishes.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.WeHeRecordListBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * 一页身高体重记录：第一页替换列表，后面的页接在后面；没有记录时显示空白提示，加载失败且列表为空时显示重试
 */
class RecordsLoadCallback extends HttpCallback<WeHeRecordListBean> {

    final HeWeRecordReminderActivity activity;

    RecordsLoadCallback(HeWeRecordReminderActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, WeHeRecordListBean data) {
        // The whole response is kept on the activity, not just its list.
        activity.recordList = data;
        // Only page 1 clears the list. Later pages are appended, so page 2 adds its rows after
        // page 1's rows.
        if (activity.page == 1) {
            activity.records.clear();
        }
        // A null list in the response adds nothing, but the adapter is still refreshed.
        if (data.getList() != null) {
            activity.records.addAll(data.getList());
        }
        activity.adapter.notifyDataSetChanged();
        // This tests the list built up so far, not this page. If page 3 comes back empty, the rows
        // from pages 1 and 2 still show.
        if (activity.records.isEmpty()) {
            activity.emptyViewHelper.showEmpty(activity.listView, activity.emptyView,
                    context.getString(R.string.hewe_record_empty));
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
        }
        // A null or empty page is taken to mean there are no further pages, so load-more is turned
        // off.
        if (data.getList() == null || data.getList().isEmpty()) {
            activity.listView.setNoMoreData();
        }
    }

    @Override
    protected void onFailure(int code, String message) {
        // The default failure handling runs first. After that, the retry view replaces the list
        // only when nothing has been loaded yet, and rows already shown stay visible.
        super.onFailure(code, message);
        if (activity.records.isEmpty()) {
            activity.emptyViewHelper.showRetry(activity.emptyView);
        }
    }

    @Override
    public void onFinish() {
        // This ends the list's refresh or load-more state.
        activity.listView.onRefreshComplete();
    }
}
