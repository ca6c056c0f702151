/*
 * Reads the build's distribution channel from the manifest meta-data of the app's own package, and
 * keeps a fixed fallback name separately.
 */
package cn.albevex.pregnant.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：清单里的 UMENG_CHANNEL，没有时用默认渠道
 */
public class ChannelUtils {

    private static final String DEFAULT_CHANNEL = "albevex";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Returns null, not the default, when the app has no meta-data bundle or no
            // UMENG_CHANNEL entry. getDefaultChannel supplies the fallback.
            return info.metaData != null ? info.metaData.getString("UMENG_CHANNEL") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDefaultChannel(Context context) {
        return DEFAULT_CHANNEL;
    }
}
