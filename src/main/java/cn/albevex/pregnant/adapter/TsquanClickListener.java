/*
 * Opens the adapter's recommended circle in a web page whose title is the circle's name.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 打开推荐圈子的网页
 */
class TsquanClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;

    TsquanClickListener(ParentingHomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Reads homeBean when the tap happens, so it follows whatever data the adapter holds then,
        // not what it held when the listener was made.
        adapter.openWebPage(adapter.homeBean.tsquan.forum_url, adapter.homeBean.tsquan.forum_name);
    }
}
