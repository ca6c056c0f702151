/*
 * Handles the reply to an unfollow request sent by GroupRecommendAdapter. On success it toasts,
 * sets the item's status to "-1", redraws the list and asks the adapter to reload the fan count.
 * onFinish clears the updating flag so the icon accepts taps again.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.CancelAttentionBean;
import cn.albevex.pregnant.bean.GroupRecommendBean.Item;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;

class CancelAttentionCallback extends HttpCallback<CancelAttentionBean> {

    final GroupRecommendAdapter owner;
    final Item item;

    CancelAttentionCallback(GroupRecommendAdapter owner, Context context, Item item) {
        super(context);
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        item.setUpdating(false);
    }

    @Override
    protected void onSuccess(String desc, CancelAttentionBean result) {
        ToastUtils.show(R.string.attention_cancel_success);
        // "-1" matches neither the "0" nor the "1" case in getAttentionIcon, so the row falls back
        // to an add icon.
        item.setAttention(String.valueOf(-1));
        owner.notifyDataSetChanged();
        owner.loadFriendShips(item);
    }
}
