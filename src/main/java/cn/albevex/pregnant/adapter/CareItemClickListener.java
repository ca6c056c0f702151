/*
 * Records the tap with NBSEventTrace, then has the adapter's openWebPage show the care item's url
 * with its title; the item is fixed when the listener is created.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.bean.PartentingHomeBean.CareItem;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 打开护理知识的网页，按它的分类（标题）统计
 */
class CareItemClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;
    final CareItem item;

    CareItemClickListener(ParentingHomeAdapter adapter, CareItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        adapter.openWebPage(item.url, item.title);
    }
}
