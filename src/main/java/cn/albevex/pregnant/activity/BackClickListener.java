/*
 * Sends a back-button click through the activity's onBackPressed, so any override of it runs,
 * after reporting the click to the event tracer.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 返回键：和按返回键一样关闭页面（MustBuyReplyComment 在 onBackPressed 里带回结果）
 */
class BackClickListener implements View.OnClickListener {

    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        activity.onBackPressed();
    }
}
