/*
 * Backs a ViewPager with fragments from a list held by the caller, titled from a second list by
 * index. Returning POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
 * pages.
 */
package cn.albevex.pregnant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 标签页：每页一个 Fragment，标题取同一下标的名字。两个列表由调用方持有并一起刷新；
 * 名字可以比页少（末尾的页没有标题）。
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's fragment at this index as it is, without creating a new one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The lists are refilled with new fragments, so every page is rebuilt after a change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }
}
