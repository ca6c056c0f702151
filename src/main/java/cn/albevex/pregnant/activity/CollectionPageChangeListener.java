/*
 * Keeps the two CollectionActivity tabs in step with the pager; only page selection is acted on.
 */
package cn.albevex.pregnant.activity;

import android.support.v4.view.ViewPager;

/**
 * 滑到另一页时选中它的标签
 */
class CollectionPageChangeListener implements ViewPager.OnPageChangeListener {
    private final CollectionActivity activity;

    CollectionPageChangeListener(CollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        (position == 0 ? activity.collectTopicTab : activity.collectBuyTab).setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
