/*
 * Keeps a sync id for the baby info in the "baby_info" preferences and broadcasts changes over the
 * default EventBus. getInstance builds a new object on every call, but all of them read the same
 * file, so they share the id.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.UUID;

/**
 * 宝宝信息：宝宝信息变化时（选择身份、修改生日或预产期）通知各页面重新加载
 */
public class BabyInfoManager {

    private final SharedPreferences prefs;

    private BabyInfoManager(Context context) {
        prefs = context.getSharedPreferences("baby_info", Context.MODE_PRIVATE);
    }

    public static BabyInfoManager getInstance(Context context) {
        return new BabyInfoManager(context);
    }

    /**
     * Tells the screens (EventBus) that the baby's info changed.
     */
    public void refresh() {
        // The event posted is this manager object itself, so subscribers handle BabyInfoManager
        // events.
        EventBus.getDefault().post(this);
    }

    /**
     * The id this device's baby info is synced under; made once, and anew after clear().
     */
    public String getUnid() {
        String unid = prefs.getString("unid", null);
        if (unid == null) {
            // A random UUID with its four dashes removed, which leaves 32 hex characters.
            unid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("unid", unid).apply();
        }
        return unid;
    }

    /**
     * Forgets the synced baby info, as when another account logs in.
     */
    public void clear() {
        // Removes every key in the file, not only unid.
        prefs.edit().clear().apply();
    }
}
