/*
 * Chains the waves on ChooseID: when the mom's water view resets, the baby mom's wave starts with
 * argument 0.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.WaterView;

/**
 * The mom's wave ended: the baby mom's starts.
 */
class MomWaterListener implements WaterView.OnResetListener {
    final ChooseID activity;

    MomWaterListener(ChooseID activity) {
        this.activity = activity;
    }

    @Override
    public void onReset() {
        activity.baomaWater.startWave(0);
    }
}
