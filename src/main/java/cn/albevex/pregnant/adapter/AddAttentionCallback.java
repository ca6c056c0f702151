/*
 * Handles the reply to a follow request sent by GroupRecommendAdapter. On success it shows a
 * toast, marks the item as followed, redraws the list and asks the adapter to reload that user's
 * fan count. onFinish clears the item's updating flag, which reopens the follow icon to taps.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.AddAttentionBean;
import cn.albevex.pregnant.bean.GroupRecommendBean.Item;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;

class AddAttentionCallback extends HttpCallback<AddAttentionBean> {

    final GroupRecommendAdapter owner;
    final Item item;

    AddAttentionCallback(GroupRecommendAdapter owner, Context context, Item item) {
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
    protected void onSuccess(String desc, AddAttentionBean result) {
        ToastUtils.show(R.string.attention_success);
        // Status "0" is the value that getAttentionIcon maps to the followed icon.
        item.setAttention(String.valueOf(0));
        owner.notifyDataSetChanged();
        owner.loadFriendShips(item);
    }
}
