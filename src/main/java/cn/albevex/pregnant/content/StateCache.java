/*
 * Process-wide singleton that maps a page key to a map of named Parcelable states. put replaces a
 * page's whole map, and get returns it, or null if nothing was stored.
 */
package cn.albevex.pregnant.content;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面关闭后保留的视图状态（例如没发出的草稿），只在内存里
 */
public class StateCache {

    private static StateCache instance;

    private final Map<String, Map<String, Parcelable>> states = new HashMap<String, Map<String, Parcelable>>();

    /**
     * synchronized keeps two threads from creating two instances; get and put use a plain HashMap
     * with no locking.
     */
    public static synchronized StateCache getInstance() {
        if (instance == null) {
            instance = new StateCache();
        }
        return instance;
    }

    public Map<String, Parcelable> get(String key) {
        return states.get(key);
    }

    public void put(String key, Map<String, Parcelable> state) {
        states.put(key, state);
    }
}
