/*
 * Holds the fields that FavoriteHitsListener and FavoriteWebViewClient read and write, so both can
 * serve either web screen.
 */
package cn.albevex.pregnant;

import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.data.FavoriteStore;
import cn.albevex.pregnant.utils.WebHelper;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 能收藏营养内容的网页（WebViewActivity、WebNutritionViewActivity）共有的收藏状态和网页帮手，
 * 两者共用的 FavoriteHitsListener、FavoriteWebViewClient 经它操作页面
 */
abstract class FavoriteWebActivity extends BaseActivity {

    ImageView favoriteIcon;
    TextView countText;
    boolean isFavorite;
    FavoriteStore favoriteStore;
    String id;
    LoadingDialog loadingDialog;
    /**
     * Starts as "0", so the count has a value before any response arrives.
     */
    String hits = "0";
    /**
     * Each screen gets its own helper, created with the activity.
     */
    WebHelper webUtils = new WebHelper();

    final void dismissLoadingDialog() {
        LoadingDialog.dismissSafely(loadingDialog);
    }
}
