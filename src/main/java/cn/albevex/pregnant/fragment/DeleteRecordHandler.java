/*
 * Handles the reply to deleting one diary record, found by the group and child positions captured
 * at construction, by editing DiaryFragment's shared state directly. onFinish closes the
 * fragment's progress dialog if it is showing; a successful reply with a message updates the local
 * list and then reloads from the first page.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.DeleteRecordBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;

/**
 * 删除记录回调
 */
class DeleteRecordHandler extends HttpCallback<DeleteRecordBean> {
    private final DiaryFragment fragment;
    private final int groupPosition;
    private final int childPosition;

    DeleteRecordHandler(DiaryFragment fragment, Context context, int groupPosition, int childPosition) {
        super(context);
        this.fragment = fragment;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    @Override
    protected void onFailure(int errCode, String errMsg) {
        super.onFailure(errCode, errMsg);
    }

    @Override
    protected void onSuccess(String result, DeleteRecordBean bean) {
        super.onSuccess(result, bean);
        // A reply without a message counts as no change: there is no toast, no list edit and no
        // reload.
        if (bean != null && !StringUtils.isEmpty(bean.getMsg())) {
            ToastUtils.show(fragment.getActivity(), bean.getMsg());
            // RecordListHandler treats a reply as a first page, with its ad, empty state and
            // cache, only while page is 1, so page and cachedBean are reset before the reload.
            fragment.page = 1;

            fragment.cachedBean = null;
            fragment.listView.setVisibility(View.GONE);
            if (fragment.records.get(groupPosition).getRecords().size() > 0) {
                fragment.records.get(groupPosition).getRecords().remove(childPosition);
                fragment.adapter.notifyDataSetChanged();
                fragment.refreshState();
            }

            // Example: one group whose only record was just removed is left empty, so the whole
            // list is cleared and the adapter shows nothing until the reload returns.
            if (fragment.records.size() == 1 && (fragment.records.get(groupPosition).getRecords() == null || fragment.records.get(groupPosition).getRecords().size() == 0)) {
                fragment.records.clear();
                fragment.adapter.notifyDataSetChanged();
            }

            fragment.refreshView.reset();
            fragment.reloadRecords();
        }
    }

    @Override
    protected void onError(String detail, Result.ErrorMsg errorMsg) {
        super.onError(detail, errorMsg);
    }
}
