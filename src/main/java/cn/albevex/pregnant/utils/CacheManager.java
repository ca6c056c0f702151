/*
 * Keeps JSON copies of objects in the private "cache" preferences, each stored beside a
 * "<key>_expire" time in milliseconds. get treats a missing or past time as no entry. One shared
 * instance is kept per application context.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 有有效期的本地缓存：对象按 key 存成 json，过期后读不到
 */
public class CacheManager {

    private static CacheManager instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private CacheManager(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance(Context context) {
        // The instance is rebuilt when the application context differs from the one it holds, so
        // the preferences always belong to the current application.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The object stored under key, or null when there is none or it has expired.
     */
    public <T> T get(String key, Class<T> cls) {
        // A key that was never stored has no "_expire" entry and reads as 0, so it counts as
        // expired. An entry is still returned during the very millisecond it expires.
        if (prefs.getLong(key + "_expire", 0) < System.currentTimeMillis()) {
            return null;
        }
        try {
            // Stored JSON that no longer fits cls gives null instead of an exception.
            return gson.fromJson(prefs.getString(key, null), cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Stores value under key until expireTime (milliseconds since 1970).
     */
    public <T> void putCache(String key, Class<T> cls, T value, long expireTime) {
        // apply writes to disk in the background, but a get made right after already sees both
        // values.
        prefs.edit().putString(key, gson.toJson(value, cls)).putLong(key + "_expire", expireTime).apply();
    }
}
