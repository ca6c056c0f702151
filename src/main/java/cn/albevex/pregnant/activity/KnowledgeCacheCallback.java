/*
 * Background response handler that stores every preloaded topic under its own cache key and shows
 * nothing. The empty error and failure overrides replace HttpCallback's default handling.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;

import cn.albevex.pregnant.bean.MmKnowledgeCacheBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.utils.CacheManager;
import cn.albevex.pregnant.utils.DateUtils2;

/**
 * 预加载的主题详情：每篇按 id 存进缓存（到今天结束），没网时 WebActivity 从缓存打开。
 * 预加载在后台进行，失败不提示。
 */
class KnowledgeCacheCallback extends HttpCallback<MmKnowledgeCacheBean> {

    final WebActivity activity;

    KnowledgeCacheCallback(WebActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, MmKnowledgeCacheBean data) {
        if (data == null || data.getList() == null) {
            return;
        }
        CacheManager cache = CacheManager.getInstance(activity);
        for (MmKnowledgeCacheBean.ListEntity entity : data.getList()) {
            // The key is the fixed prefix plus the entry id; for example, id 42 is stored under
            // pregnant_home_class_cache_42. The expiry from DateUtils2.getExpireTime() is
            // recomputed for each entry.
            cache.putCache("pregnant_home_class_cache_" + entity.getId(), MmKnowledgeCacheBean.ListEntity.class,
                    entity, DateUtils2.getExpireTime());
        }
    }

    @Override
    protected void onError(String desc, Result.ErrorMsg error) {
    }

    @Override
    protected void onFailure(int code, String message) {
    }
}
