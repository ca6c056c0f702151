/*
 * Keeps the unread counts for messages, feed and reminders in SharedPreferences and tells
 * registered listeners when a count changes. Each setter first saves the new count, then reports
 * the change from the old value as added, removed or updated. Listeners stay registered until
 * removeListener is called, and one instance is shared for as long as the application context
 * stays the same.
 */
package cn.albevex.pregnant.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读提示：私信和好友动态的未读数，变化时通知监听者
 */
public class TipManager {

    /**
     * Type codes given to TipListener callbacks to say which count changed.
     */
    public static final int TIP_MESSAGE = 1;
    public static final int TIP_FEED = 2;
    public static final int TIP_REMIND = 3;

    private static TipManager instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final List<TipListener> listeners = new ArrayList<TipListener>();

    private TipManager(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("tips", Context.MODE_PRIVATE);
    }

    public static synchronized TipManager getInstance(Context context) {
        // The instance is rebuilt when the application context differs, and listeners added to the
        // old instance are lost.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new TipManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(TipListener listener) {
        // A listener already present is not added again, so it is never notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TipListener listener) {
        listeners.remove(listener);
    }

    public boolean hasNewTip() {
        return getMessageCount() > 0 || getFeedCount() > 0 || getRemindCount() > 0;
    }

    public int getMessageCount() {
        return prefs.getInt("message", 0);
    }

    public void setMessageCount(int count) {
        setCount("message", TIP_MESSAGE, count);
    }

    public int getFeedCount() {
        return prefs.getInt("feed", 0);
    }

    public void setFeedCount(int count) {
        setCount("feed", TIP_FEED, count);
    }

    /**
     * Unread replies to the user's posts.
     */
    public int getRemindCount() {
        return prefs.getInt("remind", 0);
    }

    public void setRemindCount(int count) {
        setCount("remind", TIP_REMIND, count);
    }

    private void setCount(String key, int type, int count) {
        // The old value is read before the write so the kind of change can be decided; apply saves
        // in the background, but later reads already see the new value.
        int old = prefs.getInt(key, 0);
        prefs.edit().putInt(key, count).apply();
        // Iterating a copy lets a listener add or remove listeners from inside its callback.
        for (TipListener listener : new ArrayList<TipListener>(listeners)) {
            // Example: 0→3 is added, 3→0 is removed, 3→5 is updated; 0→0 and negative counts also
            // fall through to updated.
            if (old == 0 && count > 0) {
                listener.onTipAdded(type);
            } else if (old > 0 && count == 0) {
                listener.onTipRemoved(type);
            } else {
                listener.onTipUpdated(type);
            }
        }
    }

    public interface TipListener {
        void onTipAdded(int tipType);

        void onTipRemoved(int tipType);

        void onTipUpdated(int tipType);
    }
}
