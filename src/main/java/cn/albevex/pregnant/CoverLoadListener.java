/*
 * Sets DawdlerDiaryActivity's root background from an image requested by the diary page-change
 * listener. Errors leave the background unchanged.
 */
package cn.albevex.pregnant;

import android.graphics.drawable.BitmapDrawable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 日记页封面加载好后作为整页背景
 */
class CoverLoadListener implements ImageLoader.ImageListener {

    private final DawdlerDiaryActivity activity;

    CoverLoadListener(DawdlerDiaryActivity.PageChangeListener listener) {
        this.activity = listener.getActivity();
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley can call back at once with no bitmap while the image is still loading. That call
        // is skipped, and a later call applies the image.
        if (response.getBitmap() != null) {
            activity.rootLayout.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), response.getBitmap()));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
