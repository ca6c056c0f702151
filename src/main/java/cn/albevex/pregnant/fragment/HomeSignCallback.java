/*
 * Treats a sign-in request answered with error code -2 as a logged-out user and reveals the
 * HomeFragment's login button; every other error gets the base HttpCallback handling.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.SignBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;

/**
 * 签到的回调：没登录时显示登录按钮
 */
class HomeSignCallback extends HttpCallback<SignBean> {
    private final HomeFragment fragment;

    HomeSignCallback(HomeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * The server answers -2 for a user who isn't logged in.
     */
    @Override
    protected void onError(String desc, Result.ErrorMsg error) {
        // The null check sends a missing error body down the default path.
        if (error != null && error.getErrno() == -2) {
            fragment.loginButton.setVisibility(View.VISIBLE);
        } else {
            super.onError(desc, error);
        }
    }
}
