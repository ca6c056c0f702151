/*
 * When the water view it listens to resets, babaWater starts its wave, passing 0.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.WaterView;

/**
 * The baby mom's wave ended: the dad's starts.
 */
class BabyMomWaterListener implements WaterView.OnResetListener {
    final ChooseID activity;

    BabyMomWaterListener(ChooseID activity) {
        this.activity = activity;
    }

    @Override
    public void onReset() {
        activity.babaWater.startWave(0);
    }
}
