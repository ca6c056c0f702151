/*
 * Click handler for the home-page ad. It records the click and then opens the ad's click link
 * through AdLauncher.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.analytics.AdLauncher;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 打开广告的链接
 */
class AdClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;

    AdClickListener(ParentingHomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The link is read from the adapter when the click happens, so it follows whatever ad the
        // adapter holds at that moment.
        new AdLauncher(adapter.context).open(adapter.ad.getClickLink(), "ad", false);
    }
}
