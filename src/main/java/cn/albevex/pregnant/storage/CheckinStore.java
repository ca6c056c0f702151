package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 打卡记录：用户已了解过的提醒（按用户和期数记下），保存在 SharedPreferences
 */
public class CheckinStore {

    private final SharedPreferences prefs;

    CheckinStore(Context context) {
        prefs = context.getSharedPreferences("checkin", Context.MODE_PRIVATE);
    }

    /**
     * Records whether the user has read the reminder of that period.
     */
    public void markRead(String userKey, String period, boolean read) {
        prefs.edit().putBoolean(userKey + "_" + period, read).apply();
    }

    public boolean isRead(String userKey, String period) {
        return prefs.getBoolean(userKey + "_" + period, false);
    }

    /**
     * Whether the item (a food marked "有用") was recorded with add.
     */
    public boolean contains(String id) {
        return prefs.getBoolean("item_" + id, false);
    }

    public void add(String id) {
        prefs.edit().putBoolean("item_" + id, true).apply();
    }
}
