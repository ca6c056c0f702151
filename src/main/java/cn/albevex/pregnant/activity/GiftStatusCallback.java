/*
 * Applies the gift-status reply to BayBayInformationActivity. The loading dialog is dismissed once
 * the request starts, and the gift_receive_div section is shown or hidden according to the
 * returned status.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.GiftstatusBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * 礼品状态接口回调
 */
class GiftStatusCallback extends HttpCallback<GiftstatusBean> {
    final BayBayInformationActivity activity;

    GiftStatusCallback(BayBayInformationActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 关闭加载动画
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    protected void onSuccess(String desc, GiftstatusBean content) {
        // A null reply leaves the section as it was. A status of 1 shows it, and any other value,
        // such as 0, hides it.
        if (content != null) {
            if (1 == content.getGiftstatus()) {
                activity.findViewById(R.id.gift_receive_div).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.gift_receive_div).setVisibility(View.GONE);
            }
        }
    }
}
