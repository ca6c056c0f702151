/*
 * Decodes an image file in two passes. The first reads only its bounds to get its size, and the
 * second decodes the pixels with a power-of-two sample size that never shrinks the picture below
 * the screen's width.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读图片文件，大图按屏幕宽缩小
 */
public class BitmapLoader {

    /**
     * The picture at path, sampled down to about the screen's width; null when it can't be read.
     */
    public static Bitmap load(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // Example: a 4000 px wide picture on a 1080 px screen. 4000 / 2 = 2000 is at least 1080,
        // so the sample size becomes 2. 4000 / 4 = 1000 is less than 1080, so the loop stops and
        // the picture decodes 2000 px wide. An unreadable file leaves outWidth at -1, so the loop
        // doesn't run.
        while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
