/*
 * Splits a flat item list into fixed-size pages for a ViewPager, with one TuijianGridFragment per
 * page. Callers fill the list with clearItems, addItem or addItems, may cut it with trimItems,
 * then notify the pager. Returning POSITION_NONE and calling setItems in instantiateItem make
 * reused fragments show the current slice.
 */
package cn.albevex.pregnant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.albevex.pregnant.bean.TuijianBean.TuijianBeanItem;
import cn.albevex.pregnant.fragment.TuijianGridFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 每页显示12个数据，最多显示3页
 * 
 * 
 */
public class TopicPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<TuijianBeanItem> pageItems = new ArrayList<TuijianBeanItem>();

    public TopicPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private ArrayList<TuijianBeanItem> getPageItems(int position) {
        // Page p spans indices 12p up to 12p + 12, clipped to the list end. For example, with 30
        // items page 2 is 24 to 30, which is six items. The slice is copied because subList is
        // only a view over pageItems.
        int start = position * 12;
        int stop = Math.min(pageItems.size(), (position + 1) * 12);

        List<TuijianBeanItem> slice = pageItems.subList(start, stop);

        ArrayList<TuijianBeanItem> result = new ArrayList<TuijianBeanItem>(slice.size());
        result.addAll(slice);

        return result;
    }

    public void clearItems() {
        pageItems.clear();
    }

    public void addItem(TuijianBeanItem item) {
        pageItems.add(item);
    }

    public void addItems(List<TuijianBeanItem> items) {
        if (items != null) {
            pageItems.addAll(items);
        }
    }

    /**
     * 每次都再尾部操作，反正界面上最多只能看到3页
     */
    public void trimItems() {
        // Only items after the first 36 are removed. For example, with 40 items, indices 36 to 39
        // go and the first three pages stay.
        int border = 12 * 3;

        if (pageItems.size() > border) {
            int index = 0;
            Iterator<TuijianBeanItem> iter = pageItems.iterator();
            while (iter.hasNext()) {
                iter.next();
                if (index >= border) {
                    iter.remove();
                }
                index++;
            }
        }
    }

    public int getItemTotal() {
        return pageItems.size();
    }

    @Override
    public int getCount() {
        int size = pageItems.size();
        // Ceiling of size / 12, capped at 3. For example, 25 items give 2 + 1 = 3 pages, and 50
        // items give 5, which is reduced to 3.
        int count = size / 12;
        if (size % 12 != 0) {
            count++;
        }
        return Math.min(count, 3);
    }

    @Override
    public Fragment getItem(int position) {
        return TuijianGridFragment.newInstance(getPageItems(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged tear down and re-instantiate every page instead
        // of keeping the old ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment the manager already holds for this position
        // without calling getItem, so the current slice is pushed here as well.
        TuijianGridFragment fragment = (TuijianGridFragment) super.instantiateItem(container, position);
        fragment.setItems(getPageItems(position));
        return fragment;
    }
}
