/*
 * Handles one user-feed page response for a UserFeedFragment by writing directly into its fields.
 * It keeps the page number it was created for. On success it adopts that number as the fragment's
 * page, replacing the items for page 1 and appending for later pages.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.UserFeedBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.manager.TipManager;
import cn.albevex.pregnant.utils.ToastUtils;

import java.util.List;

class UserFeedCallback extends HttpCallback<UserFeedBean> {
    private final UserFeedFragment owner;
    private final int page;

    UserFeedCallback(UserFeedFragment owner, Context context, int page) {
        super(context);
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Ends the list's refresh state when the request finishes.
        owner.listView.onRefreshComplete();
    }

    @Override
    protected void onFailure(int status, String statusMessage) {
        super.onFailure(status, statusMessage);
        // With items already shown, a toast is enough. With none, the retry view replaces the
        // list.
        if (!owner.items.isEmpty()) {
            ToastUtils.show(R.string.net_failure);
        } else {
            owner.loadingHelper.showRetry(owner.emptyView);
        }
    }

    @Override
    protected void onSuccess(String desc, UserFeedBean bean) {
        super.onSuccess(desc, bean);

        if (bean != null) {

            if (owner.listener != null) {
                // A reset_point of 1 zeroes the feed count and calls onReset, but only when a
                // listener is set.
                if (bean.getReset_point() == 1) {
                    TipManager.getInstance(owner.getActivity()).setFeedCount(0);
                    owner.listener.onReset();
                }
            }

            // The page advances only on success, so a failed load-more asks for the same next page
            // again.
            owner.page = page;
            if (page == 1) {
                owner.items.clear();
            }

            List<UserFeedBean.UserFeedItem> list = bean.getList();
            if (list != null) {
                owner.items.addAll(list);
            }

            owner.adapter.notifyDataSetChanged();
            if (owner.items.isEmpty()) {
                // The empty view appears only when no items remain after this page is merged.
                owner.loadingHelper.showEmpty(null, owner.emptyView, R.string.no_message,
                        R.string.no_message_hint);
            }
        }
    }
}
