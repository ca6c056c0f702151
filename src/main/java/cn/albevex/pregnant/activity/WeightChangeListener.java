/*
 * Value-change handler for the weight wheel. It writes the selected value into the activity's text
 * view.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.TuneWheel;

/**
 * 转动体重刻度时显示选中的值
 */
class WeightChangeListener implements TuneWheel.OnValueChangeListener {

    final ADDWeightActivity activity;

    WeightChangeListener(ADDWeightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(float value) {
        // String.valueOf always prints a float with a decimal point. 55.5 shows as "55.5", and 55
        // shows as "55.0".
        activity.valueText.setText(String.valueOf(value));
    }
}
