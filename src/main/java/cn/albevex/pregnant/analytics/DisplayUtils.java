/*
 * Reads screen width, density and dimension resources from a context's display metrics. Also
 * checks whether a camera app can take pictures while the phone is locked.
 */
package cn.albevex.pregnant.analytics;

import android.content.Context;

/**
 * 屏幕和尺寸
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDimension(Context context, int resId) {
        // Truncates toward zero, so 12.7px gives 12. getDimensionPixelSize rounds instead and
        // never turns a non-zero size into 0.
        return (int) context.getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * The unrounded value: a scale factor written in px (0.5px) gives 0.5.
     */
    public static float getDimensionValue(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    /**
     * Whether the phone has a camera app that takes pictures while the phone is locked.
     */
    public static boolean hasSecureCamera() {
        // Resolves the secure capture intent against the application's package manager; null means
        // no activity can handle it.
        return new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE_SECURE)
                .resolveActivity(cn.albevex.MyApplication.getAppContext().getPackageManager()) != null;
    }
}
