/*
 * Sends diagnostic text either to logcat or, through writeLog, to a per-name file in the app's
 * private files folder. Each writeLog call opens, appends to and closes its file.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志
 */
public class LogUtils {

    /**
     * Appends a line to the log file of that name in the app's files folder.
     */
    public static void writeLog(Context context, String name, String text) {
        try {
            // Append mode keeps earlier lines, and the file is created if missing, so name "net"
            // writes net.log in the files folder.
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), name + ".log"), true);
            try {
                writer.write(text + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.e("LogUtils", "writeLog", e);
        }
    }

    /**
     * A debug line in logcat.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * An error line in logcat.
     */
    public static void error(String msg) {
        Log.e("LogUtils", msg);
    }
}
