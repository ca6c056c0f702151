/*
 * When the water view it listens to resets, mamaWater starts its wave, passing 0.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.WaterView;

/**
 * The dad's wave ended: the mom's starts again.
 */
class DadWaterListener implements WaterView.OnResetListener {
    final ChooseID activity;

    DadWaterListener(ChooseID activity) {
        this.activity = activity;
    }

    @Override
    public void onReset() {
        activity.mamaWater.startWave(0);
    }
}
