/*
 * Makes the given flag view visible whenever the sign-info request succeeds, whatever the body
 * holds; errors keep the base HttpCallback handling.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.SignBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * 签到的回调：今天签到了就显示签到标记（点它打开网页版首页）
 */
class MineSignCallback extends HttpCallback<SignBean> {
    private final View flag;

    MineSignCallback(MineFragment fragment, Context context, View flag) {
        super(context);
        this.flag = flag;
    }

    @Override
    protected void onSuccess(String desc, SignBean bean) {
        flag.setVisibility(View.VISIBLE);
    }
}
