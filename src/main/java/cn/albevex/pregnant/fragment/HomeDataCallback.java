/*
 * Handles the response for one day of the older pregnancy home page: a successful body goes to the
 * owner's bindData, and onFinish stops the list's refresh indicator.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.bean.MMHomeBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * 旧孕期首页一天的数据：收到后填进页面，结束时收起下拉刷新
 */
class HomeDataCallback extends HttpCallback<MMHomeBean> {

    final PregnancyHomeFragment owner;

    HomeDataCallback(PregnancyHomeFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(String desc, MMHomeBean data) {
        owner.bindData(data);
    }

    @Override
    public void onFinish() {
        // Kept in onFinish rather than onSuccess so the pull-down is stopped even when no data is
        // bound.
        owner.listView.stopRefresh();
    }
}
