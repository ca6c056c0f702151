/*
 * Puts the splash image loaded for AdGuideActivity into its adImage, and moves the activity on
 * when the image can't be loaded.
 */
package cn.albevex.pregnant.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * The splash image arrived: it is shown; if it can't be had, the screen goes on.
 */
class AdLoadCallback implements ImageLoader.ImageListener {
    final AdGuideActivity activity;

    AdLoadCallback(AdGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // The image loader may call first with no bitmap yet (isImmediate true when not cached),
        // so a null bitmap is skipped and the real one follows.
        if (response.getBitmap() != null) {
            activity.adImage.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.jumpToNext();
    }
}
