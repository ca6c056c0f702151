/*
 * Sets one visibility on any number of views in a single call, skipping null entries.
 */
package cn.albevex.pregnant.utils;

import android.view.View;

/**
 * 视图工具
 */
public class ViewUtils {

    /**
     * Gives every view the same visibility; null views are skipped.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
