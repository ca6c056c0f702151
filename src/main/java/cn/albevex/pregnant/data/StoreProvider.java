/*
 * Hands out one shared FavoriteStore.
 */
package cn.albevex.pregnant.data;

import android.content.Context;

/**
 * 本地存储的入口
 */
public class StoreProvider {

    private static FavoriteStore favoriteStore;

    public static synchronized FavoriteStore getFavoriteStore(Context context) {
        // Rebuilds the store when the application context differs from the one it was made with,
        // so an old context is not kept.
        if (favoriteStore == null || favoriteStore.appContext != context.getApplicationContext()) {
            favoriteStore = new FavoriteStore(context.getApplicationContext());
        }
        return favoriteStore;
    }
}
