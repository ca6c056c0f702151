/*
 * Parenting-mode home tab: it adds only a no-argument factory to what ParentingFragment already
 * does.
 */
package cn.albevex.pregnant.fragment;

/**
 * 育儿模式的首页标签：今天（按宝宝生日算）的育儿首页
 */
public class ChildHomeFragment extends ParentingFragment {

    public static ChildHomeFragment newInstance() {
        return new ChildHomeFragment();
    }
}
