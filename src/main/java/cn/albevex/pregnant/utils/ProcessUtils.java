/*
 * Answers questions about this app's running processes from the ActivityManager's list, which
 * processes fetches again on every call.
 */
package cn.albevex.pregnant.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 进程信息
 */
public class ProcessUtils {

    /**
     * The name of the running process with this pid, or null if it is not found.
     */
    public static String getProcessName(Context context, int pid) {
        for (ActivityManager.RunningAppProcessInfo info : processes(context)) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean isAppInForeground(Context context) {
        for (ActivityManager.RunningAppProcessInfo info : processes(context)) {
            // Only the process named after the package is checked, and the first such entry
            // decides; the app's other processes don't count.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static List<ActivityManager.RunningAppProcessInfo> processes(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        // The system can return null instead of a list. An empty list lets both loops run without
        // a check, so the lookups then give null and false.
        return list != null ? list : java.util.Collections.<ActivityManager.RunningAppProcessInfo>emptyList();
    }
}
