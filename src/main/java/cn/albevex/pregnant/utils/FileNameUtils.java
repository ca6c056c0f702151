/*
 * Holds the URI of the photo the camera is writing, shared between the code that starts the camera
 * and the code that reads the result. It also makes file names from the time.
 */
package cn.albevex.pregnant.utils;

import android.net.Uri;

/**
 * 拍照等临时文件的位置
 */
public class FileNameUtils {

    /**
     * Where the camera writes the photo being taken; set before the camera starts.
     */
    public static Uri photoUri;

    /**
     * A new file name (no extension) from the current time, e.g. "IMG_20260101_120000_123".
     */
    public static String generateFileName() {
        // Locale.US keeps the digits ASCII. Two names made within the same millisecond are the
        // same.
        return new java.text.SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", java.util.Locale.US)
                .format(new java.util.Date());
    }
}
