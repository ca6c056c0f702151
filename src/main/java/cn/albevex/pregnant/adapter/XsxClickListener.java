/*
 * Opens the web page of one xsx item through the adapter, with the item's title as the page title.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.bean.PartentingHomeBean.XSX;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 打开 xsx 块的网页
 */
class XsxClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;
    final XSX xsx;

    XsxClickListener(ParentingHomeAdapter adapter, XSX xsx) {
        this.adapter = adapter;
        this.xsx = xsx;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Uses the item captured when the listener was built, not the adapter's current data, so
        // the tap opens what the row showed.
        adapter.openWebPage(xsx.url, xsx.title);
    }
}
