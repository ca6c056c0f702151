package cn.albevex.pregnant.fragment;

/**
 * 列表类页面（首页、我的、频道、逛吧 ...）的基类
 */
public class AbstractListFragment extends BaseFragment {
}
