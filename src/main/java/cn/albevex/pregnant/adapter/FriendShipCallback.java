/*
 * Receives the relationship lookup that GroupRecommendAdapter.loadFriendShips sends for one user
 * after a follow or unfollow succeeds. It copies the first entry's fan count into that item and
 * redraws the list.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;

import cn.albevex.pregnant.bean.GroupRecommendBean.FriendShipList;
import cn.albevex.pregnant.bean.GroupRecommendBean.Item;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.LogUtils;

class FriendShipCallback extends HttpCallback<FriendShipList> {

    final GroupRecommendAdapter owner;
    final Item item;

    FriendShipCallback(GroupRecommendAdapter owner, Context context, Item item) {
        super(context);
        this.owner = owner;
        this.item = item;
    }

    @Override
    protected void onSuccess(String desc, FriendShipList result) {
        // Any failure, such as a null result or an empty list, is caught and logged. The item then
        // keeps its previous fan count.
        try {
            item.setFans(result.getList().get(0).getFans());
            owner.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.error("接口数据有问题");
        }
    }
}
