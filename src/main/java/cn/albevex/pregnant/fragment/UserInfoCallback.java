/*
 * Handles the user-center reply for MineFragment: on success it stores the record in the
 * fragment's user field and redraws the header, and onFinish stops the list's pull refresh.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.text.TextUtils;

import cn.albevex.pregnant.bean.UserCenterBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.CreditPopup;

/**
 * 个人信息请求的回调
 */
class UserInfoCallback extends HttpCallback<UserCenterBean> {
    final MineFragment owner;

    UserInfoCallback(MineFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.listView.stopRefresh();
    }

    @Override
    protected void onSuccess(String desc, UserCenterBean data) {
        if (data != null) {
            owner.user = data;
            owner.refreshUserInfo();
            String add_credit = data.getAdd_credit();
            // A non-empty add_credit shows a dismissable credit popup anchored to the list.
            if (!TextUtils.isEmpty(add_credit)) {
                CreditPopup popup = new CreditPopup(owner.getActivity());
                popup.setDismissable(true);
                popup.show(owner.listView, add_credit);
            }
        }
    }
}
