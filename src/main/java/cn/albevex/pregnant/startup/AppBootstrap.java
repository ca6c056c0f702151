/*
 * Runs once at application start. It initializes the image loader first, then queues two
 * fire-and-forget requests. The config reply is stored through AppConfig and the update reply
 * through DeviceManager. Neither result is waited for here, and a failed request leaves whatever
 * was stored before.
 */
package cn.albevex.pregnant.startup;

import android.app.Application;
import android.content.Context;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.bean.AppUpdateBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.AppConfig;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;

/**
 * 应用启动时的准备：图片加载器，取远程配置（下次启动的开屏广告）和检查新版本
 */
public class AppBootstrap {

    public static void init(Application application) {
        // ImageLoader throws if it is used before init, so init comes before any request or screen
        // can display an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));
        fetchConfig(application);
        checkUpdate(application);
    }

    private static void fetchConfig(final Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", MyApplication.source);
        JsonRequest2<JSONObject> request = new JsonRequest2<JSONObject>(UrlBuilder.buildUrl(ApiUrls.CONFIG, params),
                JSONObject.class, new RequestCallback<JSONObject>(context) {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the inner "response" object is saved; a reply without it changes
                        // nothing that was stored.
                        JSONObject config = response.optJSONObject("response");
                        if (config != null) {
                            AppConfig.getInstance(context).save(config);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestManager.getInstance(context).addRequest(request, null);
    }

    private static void checkUpdate(final Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel", MyApplication.platform_id);
        // The channel and the installed version code go out as query parameters built by
        // UrlBuilder.
        params.put("version", AppUtils.getVersionCode(context));
        JsonRequest2<AppUpdateBean> request = new JsonRequest2<AppUpdateBean>(UrlBuilder.buildUrl(ApiUrls.APP_UPDATE, params),
                AppUpdateBean.class, new RequestCallback<AppUpdateBean>(context) {
                    @Override
                    public void onResponse(AppUpdateBean response) {
                        // A null answer keeps the last stored update; a non-null answer replaces
                        // it.
                        if (response != null) {
                            DeviceManager.getInstance(context).setAppUpdate(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestManager.getInstance(context).addRequest(request, null);
    }
}
