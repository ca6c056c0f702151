/*
 * Records saved nutrition items in the private favorite preferences. For each id it keeps a saved
 * flag and the count the server gave, written together with one apply.
 */
package cn.albevex.pregnant.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 收藏过的营养内容，和收藏时服务器给的收藏人数
 */
public class FavoriteStore {

    final Context appContext;
    private final SharedPreferences prefs;

    /**
     * Package-private, so instances come from StoreProvider, which passes the application context.
     */
    FavoriteStore(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("favorite", Context.MODE_PRIVATE);
    }

    /**
     * The number of users who saved the item, as known when it was saved here; 0 if it was not.
     */
    public int getCount(String id) {
        return prefs.getInt("count_" + id, 0);
    }

    public boolean isFavorite(String id) {
        return prefs.getBoolean("favorite_" + id, false);
    }

    public void addFavorite(String id, int count) {
        // Adding the same id again overwrites the stored count.
        prefs.edit().putBoolean("favorite_" + id, true).putInt("count_" + id, count).apply();
    }
}
