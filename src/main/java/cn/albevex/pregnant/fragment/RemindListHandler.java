/*
 * Applies a remind list reply to RemindFragment for the page number captured when the request was
 * made, so each reply is judged by the page it asked for even if fragment.page has moved on. A
 * non-null reply replaces the items on page 1 and appends them on later pages, then updates the
 * unread count. onFailure takes the page back and shows the retry view, while onError only takes
 * the page back.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.RemindBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.utils.ToastUtils;

import java.util.List;

/** 提醒页列表请求回调 */
class RemindListHandler extends HttpCallback<RemindBean> {

    private final RemindFragment fragment;
    private final int requestedPage;

    RemindListHandler(RemindFragment fragment, Context context, int requestedPage) {
        super(context);
        this.fragment = fragment;
        this.requestedPage = requestedPage;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.loader.onRefreshComplete();
    }

    @Override
    protected void onFailure(int errCode, String errMsg) {
        super.onFailure(errCode, errMsg);
        // Example: a failed request for page 3 sets page to 2, so the next load-more asks for 3
        // again; page 1 is left as it is.
        if (requestedPage > 1) {
            fragment.page = requestedPage - 1;
        }
        fragment.emptyHelper.showRetry(fragment.emptyView);
    }

    @Override
    protected void onError(String desc, Result.ErrorMsg error) {
        super.onError(desc, error);
        // A load-more that fails is asked again for the same page.
        if (requestedPage > 1) {
            fragment.page = requestedPage - 1;
        }
    }

    @Override
    protected void onSuccess(String result, RemindBean bean) {
        super.onSuccess(result, bean);
        if (bean != null) {
            if (requestedPage == 1) {
                fragment.page = requestedPage;
                fragment.items.clear();
                fragment.adapter.notifyDataSetChanged();
            }

            if (null != bean.getUnread_total()) {
                // unread_total arrives as a string and is parsed here; the callback is told only
                // when a count is present.
                fragment.unreadHelper.setRemindCount(Integer.valueOf(bean.getUnread_total()));

                if (null != fragment.callback) {
                    fragment.callback.onRefresh();
                }
            }

            List<RemindBean.RemindItem> list = bean.getList();
            if (list != null && !list.isEmpty()) {
                fragment.items.addAll(list);
                fragment.adapter.notifyDataSetChanged();
            } else if (requestedPage == 1) {
                fragment.emptyHelper.showEmpty(null, fragment.emptyView, "有新的回复将会出现在这里", "多多参与话题发表和回复，这里就会很热闹啦！");
            } else {
                ToastUtils.show(R.string.remind_no_more);
            }
        }
    }
}
