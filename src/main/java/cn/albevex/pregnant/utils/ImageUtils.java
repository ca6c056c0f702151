/*
 * Writes a bitmap to a file as a JPEG at quality 90, creating missing folders first, and reports
 * success as a Boolean.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存成文件
 */
public class ImageUtils {

    /**
     * Writes the bitmap as a JPEG at path (making its folder); false when it can't be written.
     */
    public static Boolean saveImage(Context context, Bitmap bitmap, String path) {
        File file = new File(path);
        // A bare file name has no parent, so no folder is made. The result of mkdirs is not
        // checked; a missing folder shows up as the IOException below.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // compress returns false when it could not write, and that becomes the result. The
                // stream is closed either way.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
