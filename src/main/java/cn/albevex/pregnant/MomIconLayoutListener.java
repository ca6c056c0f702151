/*
 * Waits for the first layout of ChooseID's mom icon, when the icon has a size. It then unregisters
 * itself so it runs only once and starts the wave animation.
 */
package cn.albevex.pregnant;

import android.view.ViewTreeObserver;

/**
 * The mom icon has its size: the waves are fitted to the icons and started.
 */
class MomIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChooseID activity;

    MomIconLayoutListener(ChooseID activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.mamaIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.startWaterAnimation();
    }
}
