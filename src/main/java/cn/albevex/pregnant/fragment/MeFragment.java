/*
 * Puts the Me tab together from child fragments inside its own layout. The header fragment is
 * added once, and on each resume the content fragment is added or removed to match the current
 * login state.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.storage.UserManager;

/**
 * “我”页：上面是 HomeFragment（设置、百宝箱、状态、签到和登录入口），登录后下面是
 * MineFragment（个人资料和菜单）。回到这页时登录状态变了就跟着换。
 */
public class MeFragment extends BaseFragment {

    private HomeFragment homeFragment;
    private MineFragment mineFragment;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean login = UserManager.getInstance(getActivity()).isLogin();
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.me_header, homeFragment).commit();
        } else if (login != (mineFragment != null)) {
            homeFragment.loadSignInfo();
        }
        if (login && mineFragment == null) {
            mineFragment = MineFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.me_content, mineFragment).commit();
        } else if (!login && mineFragment != null) {
            // The field is cleared after removal so a later login adds a new instance.
            getChildFragmentManager().beginTransaction().remove(mineFragment).commit();
            mineFragment = null;
        }
    }
}
