/*
 * Keeps device-level values in the "device" preferences: a generated device id, a push token, and
 * the last update-check answer stored as Gson JSON. One instance is kept per application context,
 * and getCheckinStore hands out check-in storage backed by the same device's files.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.UUID;

import cn.albevex.pregnant.bean.AppUpdateBean;

/**
 * 设备：一个生成后保存下来的设备号
 */
public class DeviceManager {

    private static DeviceManager instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private DeviceManager(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DeviceManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The last answer of the update check, or null before one.
     */
    public AppUpdateBean getAppUpdate() {
        String json = prefs.getString("app_update", null);
        // Stored as JSON text and parsed on every call, so each call returns a new AppUpdateBean.
        return json == null ? null : new Gson().fromJson(json, AppUpdateBean.class);
    }

    public void setAppUpdate(AppUpdateBean update) {
        // Overwrites the previous answer. AppBootstrap calls this only with non-null replies.
        prefs.edit().putString("app_update", new Gson().toJson(update)).apply();
    }

    /**
     * The push token of this device; "" until the push service gives one.
     */
    public String getDeviceToken() {
        return prefs.getString("device_token", "");
    }

    public String getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            // Generated on the first request and kept from then on, so later calls return the same
            // id.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * This device's check-in records.
     */
    public static CheckinStore getCheckinStore(Context context) {
        // Returns a new CheckinStore on each call, always over the same file.
        return new CheckinStore(context.getApplicationContext());
    }
}
