package cn.albevex.pregnant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 懒人日记的页：直接用调用者给的列表，列表变了调用 notifyDataSetChanged
 */
public class DiaryPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public DiaryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
