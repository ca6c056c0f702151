/*
 * Adapter action listener for MustBuyListFragment. A collect or cancel on a row index first needs
 * a logged-in user: checkLogin opens the login screen and returns false otherwise. Only then does
 * it call changeLoveState with a progress message for the dialog.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.adapter.MustBuyListAdapter;

class MustBuyActionListenerImpl implements MustBuyListAdapter.MustBuyActionListener{

    @Override
    public void onCollect(int index){
        if (!fragment.checkLogin())
            return;

        fragment.changeLoveState(index, "收藏中");
    }

    @Override
    public void onCancel(int index){
        if (!fragment.checkLogin())
            return;

        fragment.changeLoveState(index, "取消中");
    }

    final MustBuyListFragment fragment;

    MustBuyActionListenerImpl(MustBuyListFragment fragment){
        this.fragment = fragment;
    }
}
