/*
 * Records the tap with NBSEventTrace, then has the adapter's openWebPage show the entry's link
 * titled with its title; one listener is made per Fourpalace.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.bean.PartentingHomeBean.Fourpalace;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 打开四宫格入口的网页
 */
class FourpalaceClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;
    final Fourpalace four;

    FourpalaceClickListener(ParentingHomeAdapter adapter, Fourpalace four) {
        this.adapter = adapter;
        this.four = four;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        adapter.openWebPage(four.link, four.title);
    }
}
