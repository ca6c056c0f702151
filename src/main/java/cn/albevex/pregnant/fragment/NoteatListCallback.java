/*
 * Passes a grid response back to ShoppingFragment: the body goes to showData unchecked, and
 * onFinish uses the fragment's refreshView field, which must already be set when the request
 * completes.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.bean.NoteatBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * Fills ShoppingFragment's grid with the loaded items; the refresh header closes however the
 * request ends.
 */
class NoteatListCallback extends HttpCallback<NoteatBean> {

    final ShoppingFragment fragment;

    NoteatListCallback(ShoppingFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onSuccess(String desc, NoteatBean data) {
        fragment.showData(data);
    }

    @Override
    public void onFinish() {
        fragment.refreshView.onRefreshComplete();
    }
}
