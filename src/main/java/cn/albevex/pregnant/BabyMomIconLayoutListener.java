/*
 * Waits for ChooseID's baomaIcon to be laid out, then starts the water animation once the sizes
 * are known.
 */
package cn.albevex.pregnant;

import android.view.ViewTreeObserver;

/**
 * The baby mom icon has its size: the waves are fitted to the icons and started.
 */
class BabyMomIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChooseID activity;

    BabyMomIconLayoutListener(ChooseID activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so that later layouts do not start the animation again.
        activity.baomaIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.startWaterAnimation();
    }
}
