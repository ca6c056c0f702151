/*
 * Wheel listener for the height picker. It writes each new value into valueText as float text; for
 * example, 165 shows as 165.0.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.view.TuneUprightWheel;

/**
 * 转动身高刻度时显示选中的值
 */
class HeightChangeListener implements TuneUprightWheel.OnValueChangeListener {

    final ADDHeightActivity activity;

    HeightChangeListener(ADDHeightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(float value) {
        activity.valueText.setText(String.valueOf(value));
    }
}
