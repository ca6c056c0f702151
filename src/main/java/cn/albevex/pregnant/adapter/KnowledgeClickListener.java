/*
 * Records the tap with NBSEventTrace, then has the adapter's openWebPage show the knowledge item's
 * url with its title; the item is fixed when the listener is created.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.bean.PartentingHomeBean.CareItem;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 打开今日知识（第一条）的网页
 */
class KnowledgeClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;
    final CareItem item;

    KnowledgeClickListener(ParentingHomeAdapter adapter, CareItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        adapter.openWebPage(item.url, item.title);
    }
}
