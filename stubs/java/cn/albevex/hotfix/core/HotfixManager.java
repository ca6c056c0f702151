// Stand-in for the maker's hotfix library (cn.albevex.hotfix, not in any registry): loads no patches, only keeps its flags in SharedPreferences.
package cn.albevex.hotfix.core;

import android.content.Context;
import android.content.SharedPreferences;

public class HotfixManager {

    private static final String PREFS_NAME = "hotfix";

    private static HotfixManager instance;

    private final SharedPreferences prefs;

    private HotfixManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized HotfixManager getInstance(Context context) {
        if (instance == null) {
            instance = new HotfixManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
