/*
 * Forwards every touch on the view it is attached to into the diary ViewPager. The pager's answer
 * decides whether the touch counts as consumed.
 */
package cn.albevex.pregnant;

import android.view.MotionEvent;
import android.view.View;

/**
 * 顶部区域的触摸交给日记的 ViewPager，在顶部滑动也能翻页
 */
class DiaryTouchListener implements View.OnTouchListener {

    private final DawdlerDiaryActivity activity;

    DiaryTouchListener(DawdlerDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.viewPager.dispatchTouchEvent(event);
    }
}
