/*
 * Hands out one SearchHistory per application context and rebuilds it when the context changes.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;

/**
 * 本地存储的入口
 */
public class ManagerFactory {

    private static SearchHistory searchHistory;

    public static synchronized SearchHistory getSearchHistory(Context context) {
        // Reads SearchHistory's package-private appContext to detect a new application.
        if (searchHistory == null || searchHistory.appContext != context.getApplicationContext()) {
            searchHistory = new SearchHistory(context.getApplicationContext());
        }
        return searchHistory;
    }
}
