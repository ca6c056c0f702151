/*
 * Waits for ChooseID's babaIcon to be laid out, then starts the water animation now that the sizes
 * are known.
 */
package cn.albevex.pregnant;

import android.view.ViewTreeObserver;

/**
 * The dad icon has its size: the waves are fitted to the icons and started.
 */
class DadIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChooseID activity;

    DadIconLayoutListener(ChooseID activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so that later layouts do not start it again.
        activity.babaIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.startWaterAnimation();
    }
}
