/*
 * Holds the push switch and the size option in the "push_setting" preferences, with one instance
 * per application context.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送开关和字号档位（1 超大、2 大、3 标准、4 小；0 未选）
 */
public class PushSettingManager {

    private static PushSettingManager instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private PushSettingManager(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("push_setting", Context.MODE_PRIVATE);
    }

    public static synchronized PushSettingManager getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PushSettingManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isPushEnabled() {
        // Push reads as on until it is switched off.
        return prefs.getBoolean("push_enabled", true);
    }

    public void setPushEnabled(boolean enabled) {
        prefs.edit().putBoolean("push_enabled", enabled).apply();
    }

    public int getSizeOption() {
        return prefs.getInt("size_option", 0);
    }

    public void setSizeOption(int option) {
        // Any int is stored as given; nothing here checks the 0–4 range.
        prefs.edit().putInt("size_option", option).apply();
    }
}
