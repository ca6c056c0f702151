/*
 * Receives the lazy-diary list for DawdlerDiaryActivity. A non-null result goes to showDiaries,
 * and a null one changes nothing. The loading dialog closes after the base onFinish runs.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.DawdlerDiaryListBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 懒人日记列表的回调：成功时重建页，结束时关掉加载框
 */
class DiaryListCallback extends HttpCallback<DawdlerDiaryListBean> {

    private final DawdlerDiaryActivity activity;

    DiaryListCallback(DawdlerDiaryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, DawdlerDiaryListBean data) {
        super.onSuccess(desc, data);
        if (data != null) {
            activity.showDiaries(data);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        LoadingDialog.dismissSafely(activity.loadingDialog);
    }
}
