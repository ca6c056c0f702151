/*
 * Forwards the share dialog's result for a topic record (type "1") to DiaryFragment.handleResult,
 * reaching the fragment through the RecordActionHandler that made this callback.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.bean.Data;
import cn.albevex.pregnant.share.ShareDialog;

/** 对话框结果回调，交给页面处理 */
class RecordEditCallback implements ShareDialog.ShareDialogListener {
    private final RecordActionHandler owner;

    RecordEditCallback(RecordActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isSuccess, Data data) {
        owner.fragment.handleResult(isSuccess, data);
    }
}
