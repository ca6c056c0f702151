/*
 * Closes ChooseCity without setting a result here, so the caller gets the default cancelled
 * result.
 */
package cn.albevex.pregnant;

import android.view.View;

/**
 * 不选城市返回
 */
class CityBackClickListener implements View.OnClickListener {
    final ChooseCity activity;

    CityBackClickListener(ChooseCity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
