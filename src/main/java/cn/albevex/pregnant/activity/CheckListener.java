/*
 * Keeps the pager in step with the dots: the checked button's position among its siblings becomes
 * the page, so the third dot shows page 2.
 */
package cn.albevex.pregnant.activity;

import android.widget.RadioGroup;

/**
 * 点第 N 次产检的圆点：翻到那一页
 */
class CheckListener implements RadioGroup.OnCheckedChangeListener {

    final PregExameActivity activity;

    CheckListener(PregExameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
    }
}
