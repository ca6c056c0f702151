/*
 * Reacts to the invite-code check on WelcomeFatherActivity. On success, the screen finishes with
 * RESULT_OK and the two extras below, and the loading dialog closes when the request ends.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.albevex.pregnant.bean.ResutlCodeBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * The invite code was known: the mom's uid and the baby's birthday go back to ChooseID.
 */
class CodeResponseListener extends HttpCallback<ResutlCodeBean> {
    final WelcomeFatherActivity activity;

    CodeResponseListener(WelcomeFatherActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, ResutlCodeBean data) {
        Intent result = new Intent();
        // The caller reads these two keys, so the names must stay in step with it.
        result.putExtra("result_UID", data.getUid());
        result.putExtra("result_babybirth", data.getBb_birthday());
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public void onFinish() {
        activity.loadingDialog.dismiss();
    }
}
