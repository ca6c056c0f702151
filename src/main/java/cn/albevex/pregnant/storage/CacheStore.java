/*
 * Keeps strings by key in the "cache_store" preferences, with one instance per application
 * context.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 接口数据的本地缓存（如远程配置），按键保存字符串
 */
public class CacheStore {

    /** 远程配置（CONFIG 接口的原文） */
    public static final String KEY_CONFIG = "config";

    /** 预产期（yyyy-MM-dd） */
    public static final String KEY_DUE_DATE = "due_date";

    private static CacheStore instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static synchronized CacheStore getInstance(Context context) {
        // Rebuilt only when the application context differs from the one held.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new CacheStore(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        // A null value removes the key, so getString then returns null. apply() updates the
        // in-memory values at once, so a read right after sees the write.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * The value kept under the key, or null.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
