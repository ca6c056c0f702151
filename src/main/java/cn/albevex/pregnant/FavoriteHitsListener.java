/*
 * Applies a successful favorite request on a FavoriteWebActivity. It stores the content id with
 * its hit count, switches the page to favorited and shows the count. The loading dialog closes
 * when the request ends.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.NutritionHitsBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.AppUtils;

/**
 * 收藏营养内容的结果：记下收藏和收藏人数，换成已收藏的图标
 */
class FavoriteHitsListener extends HttpCallback<NutritionHitsBean> {

    final FavoriteWebActivity activity;

    FavoriteHitsListener(FavoriteWebActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, NutritionHitsBean data) {
        // Without a response bean, the page's last known hits are used, which is "0" by default.
        String hits = data == null ? activity.hits : data.getHits();
        activity.favoriteStore.addFavorite(activity.id, AppUtils.toInt(hits));
        activity.isFavorite = true;
        activity.favoriteIcon.setBackgroundResource(R.drawable.sr_btn_collect_selected);
        activity.countText.setText(hits);
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }
}
