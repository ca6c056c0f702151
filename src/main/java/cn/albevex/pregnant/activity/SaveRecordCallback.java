/*
 * HTTP callback for saving a height and weight record. On success it shows the server's message,
 * returns RESULT_OK to the calling screen and finishes. The loading dialog is dismissed when the
 * request finishes.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.Context;

import cn.albevex.pregnant.bean.WHResultBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 记录保存好了：提示，交回 RESULT_OK 让列表重新加载
 */
class SaveRecordCallback extends HttpCallback<WHResultBean> {

    final AddHeigthAndWeigthActity activity;

    SaveRecordCallback(AddHeigthAndWeigthActity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, WHResultBean result) {
        // The toast text is taken from the response's own message, not a local string.
        ToastUtils.show(context, result.getMsg());
        // The result has to be set before finish so that the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFinish() {
        // This closes the loading dialog that was shown for the save.
        LoadingDialog.dismissSafely(activity.loadingDialog);
    }
}
