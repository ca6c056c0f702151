/*
 * Click handler for the ad's close button. It records the click and flags the adapter as closed so
 * that the rows are drawn again.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 关掉广告：广告行变空，百科块留出空白
 */
class AdCloseClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;

    AdCloseClickListener(ParentingHomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The flag is set before notifyDataSetChanged so that the redrawn rows see the ad as
        // closed.
        adapter.adClosed = true;
        adapter.notifyDataSetChanged();
    }
}
