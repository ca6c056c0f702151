/*
 * Page listener for the exam pager. When a page is selected, it highlights the matching exam
 * number and checks the radio button at the same position.
 */
package cn.albevex.pregnant.activity;

import android.support.v4.view.ViewPager;

/**
 * 翻到第 N 次产检：它的圆点选中并显示次数
 */
class PageListener extends ViewPager.SimpleOnPageChangeListener {

    final PregExameActivity activity;

    PageListener(PregExameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Pages count from 0 but exam numbers start at 1. Page 0 highlights exam 1, and page 4
        // highlights exam 5.
        activity.highlightButton(position + 1);
        // This relies on the radio group having one child per page in pager order. Without that
        // child, getChildAt returns null.
        activity.radioGroup.check(activity.radioGroup.getChildAt(position).getId());
    }
}
