/*
 * Stores the server config's splash-ad fields in the "app_config" preferences and passes its
 * must_buy_mode flag on to UserManager. One instance is kept per application context. save()
 * overwrites all three splash values together, and the getters read them back, null when absent.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 远程配置（CONFIG 接口的 response），保存下来供下次启动使用：开屏广告图、点击地址和点击监测地址
 */
public class AppConfig {

    private static AppConfig instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context context) {
        // The instance is rebuilt when a different application context appears; otherwise the same
        // one is reused.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps the config's "splash" part; a config without one removes the splash ad. Its
     * "must_buy_mode" sets the channel tab's second page (UserManager.isMustBuyMode).
     */
    public void save(JSONObject config) {
        // optBoolean gives false for a missing key, so a config without must_buy_mode switches the
        // mode off.
        UserManager.getInstance(appContext).setMustBuyMode(config.optBoolean("must_buy_mode"));
        JSONObject splash = config.optJSONObject("splash");
        // Passing null to putString removes the key, so a config without "splash" makes all three
        // getters return null. A splash object lacking one field stores "" for that field instead.
        prefs.edit()
                .putString("splash_pic", splash == null ? null : splash.optString("pic"))
                .putString("splash_url", splash == null ? null : splash.optString("url"))
                .putString("splash_monitor", splash == null ? null : splash.optString("monitor"))
                .apply();
    }

    public String getSplashUrl() {
        // Returns the stored picture address (splash_pic), not the click address.
        return prefs.getString("splash_pic", null);
    }

    public String getAdUrl() {
        return prefs.getString("splash_url", null);
    }

    public String getClickMonitorUrl() {
        return prefs.getString("splash_monitor", null);
    }
}
