/*
 * Supplies a BaseFragment page with nothing of its own; newInstance builds a fresh one with no
 * arguments.
 */
package cn.albevex.pregnant.fragment;

import android.support.v4.app.Fragment;

/**
 * 非买不可标签栏最后的一页（页面未做）
 */
public class FooterFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new FooterFragment();
    }
}
