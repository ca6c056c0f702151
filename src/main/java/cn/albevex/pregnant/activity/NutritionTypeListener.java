/*
 * HTTP callback for the nutrition categories. On success it fills the activity's category list
 * from the response and refreshes both the pager and the tab strip so that they show the new
 * categories.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;

import cn.albevex.pregnant.bean.NutritionTypeBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * 营养搭配的分类：每类一页，替换掉先占位的那一页
 */
class NutritionTypeListener extends HttpCallback<NutritionTypeBean> {

    final NutritionHelperListActivity activity;

    NutritionTypeListener(NutritionHelperListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, NutritionTypeBean data) {
        // The list is cleared and then refilled, so the old entries, including any placeholder,
        // are replaced and not appended to.
        activity.typeItems.clear();
        activity.typeItems.addAll(data.getList());
        // Both the pager adapter and the tab indicator are notified, so the pages and the tabs
        // change together.
        activity.pagerAdapter.notifyDataSetChanged();
        activity.tabIndicator.notifyDataSetChanged();
    }
}
