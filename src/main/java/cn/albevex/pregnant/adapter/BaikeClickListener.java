/*
 * Click handler for an encyclopedia entry. It records the click and opens the entry's web page
 * with its title.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.bean.PartentingHomeBean.Baike;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 打开百科条目的网页
 */
class BaikeClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;
    final Baike baike;

    BaikeClickListener(ParentingHomeAdapter adapter, Baike baike) {
        this.adapter = adapter;
        this.baike = baike;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The URL and title are read from the stored entry at click time and passed to the
        // adapter's page opener.
        adapter.openWebPage(baike.url, baike.title);
    }
}
