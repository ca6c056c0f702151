/*
 * Click handler for a hotspot on the baby image. It records the click for tracking and then hands
 * the tapped view to the activity's point handler.
 */
package cn.albevex.pregnant.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 点宝宝影像上的热点：弹出它的说明
 */
class PointClickListener implements View.OnClickListener {

    final BabyImageActivity activity;

    PointClickListener(BabyImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tracking call runs first, so every tap is logged even if the point handler fails.
        NBSEventTrace.onClickEvent(v);
        BabyImageActivity.onPointClick(activity, v);
    }
}
