/*
 * Holds one lazily created DataManager for the whole process.
 */
package cn.albevex.pregnant.manager;

import android.content.Context;

/**
 * 数据管理（单例）
 */
public class DataManager {

    private static DataManager instance;

    private DataManager() {
    }

    /**
     * synchronized so that two threads calling it for the first time still share one instance; the
     * context argument is not used.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }
}
