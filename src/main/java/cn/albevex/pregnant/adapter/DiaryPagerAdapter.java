/*
 * Hands the caller's fragment list to TabPagerAdapter unchanged, with Collections.emptyList(), an
 * immutable empty list, as the titles.
 */
package cn.albevex.pregnant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Collections;
import java.util.List;

/**
 * 懒人日记的页：直接用调用者给的列表，列表变了调用 notifyDataSetChanged；页没有标题
 */
public class DiaryPagerAdapter extends TabPagerAdapter {

    public DiaryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, Collections.<String>emptyList());
    }
}
