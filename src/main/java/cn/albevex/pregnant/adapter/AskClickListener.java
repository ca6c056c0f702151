/*
 * Click handler for the ask-an-expert entry. It only records the click for tracking and does
 * nothing else.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 问专家的入口：和孕期首页一样，只记下点击
 */
class AskClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;

    AskClickListener(ParentingHomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // No navigation happens here. The tap is only logged.
        NBSEventTrace.onClickEvent(v);
    }
}
