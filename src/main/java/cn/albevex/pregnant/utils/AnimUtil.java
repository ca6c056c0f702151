/*
 * Rotates a view briefly. Only its drawing turns; its layout position and touch area stay where
 * they were.
 */
package cn.albevex.pregnant.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 小动画
 */
public class AnimUtil {

    /**
     * Turns the view about its centre from one angle to another in 200 ms, and keeps the end angle.
     */
    public static void rotate(View view, float fromDegrees, float toDegrees) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        // Without fill-after, the view would jump back to fromDegrees when the 200 ms end.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
