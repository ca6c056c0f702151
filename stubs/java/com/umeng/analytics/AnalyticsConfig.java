// Stand-in for the Umeng analytics SDK's AnalyticsConfig (the served com.umeng.umsdk:common 9.8.9 has no AnalyticsConfig.setChannel): keeps the channel and reads the app key, records nothing.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AnalyticsConfig {

    /** The key used when the manifest has no UMENG_APPKEY meta-data. */
    public static final String DEFAULT_APPKEY = "pregnancy";

    private static volatile String channel;

    private AnalyticsConfig() {
    }

    public static void setChannel(String value) {
        channel = value;
    }

    /** The channel last set, else the manifest's UMENG_CHANNEL meta-data, else null. */
    public static String getChannel(Context context) {
        String value = channel;
        return value != null ? value : readMetaData(context, "UMENG_CHANNEL");
    }

    /** The manifest's UMENG_APPKEY meta-data, or {@link #DEFAULT_APPKEY}; never null. */
    public static String getAppkey(Context context) {
        String key = readMetaData(context, "UMENG_APPKEY");
        return key == null || key.trim().length() == 0 ? DEFAULT_APPKEY : key.trim();
    }

    @SuppressWarnings("deprecation") // the meta-data value may be a number as well as text
    private static String readMetaData(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
