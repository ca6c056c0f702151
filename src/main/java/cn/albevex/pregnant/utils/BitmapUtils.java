/*
 * Compresses a bitmap to JPEG into an in-memory stream and returns the bytes, for callers that
 * need the image as a byte array.
 */
package cn.albevex.pregnant.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片转字节
 */
public class BitmapUtils {

    /**
     * The bitmap as JPEG bytes (quality 80).
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
