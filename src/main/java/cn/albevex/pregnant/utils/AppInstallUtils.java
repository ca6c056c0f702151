/*
 * Asks the package manager for the package; a missing package throws NameNotFoundException, which
 * becomes false.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 其他应用是否装在这台设备上
 */
public class AppInstallUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
