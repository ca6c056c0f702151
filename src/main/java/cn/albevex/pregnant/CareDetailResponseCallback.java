/*
 * Fills BaBaBeCareDetailActivity with a care reminder. On success, the loading view hides and the
 * date and content show. On a server error or a failed request, the base handling runs first, then
 * the loading area switches to a retry prompt.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.BaBaCareBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.utils.HtmlTextUtils;

/**
 * 关爱提醒到了就显示它；没拿到时加载区域换成重试
 */
class CareDetailResponseCallback extends HttpCallback<BaBaCareBean> {

    final BaBaBeCareDetailActivity activity;

    CareDetailResponseCallback(BaBaBeCareDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, BaBaCareBean data) {
        activity.loadingView.setVisibility(View.GONE);
        activity.dateView.setText(data.getDate());
        // The content is HTML, so it is converted to styled text rather than shown raw.
        activity.contentView.setText(HtmlTextUtils.fromHtml(data.getContent()));
    }

    @Override
    protected void onError(String desc, Result.ErrorMsg error) {
        super.onError(desc, error);
        activity.dataLoader.showRetry(activity.loadingView);
    }

    @Override
    protected void onFailure(int code, String message) {
        super.onFailure(code, message);
        activity.dataLoader.showRetry(activity.loadingView);
    }
}
