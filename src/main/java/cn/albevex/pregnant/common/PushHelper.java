/*
 * Thin static wrapper over the push SDK's PushManager singleton. startPush initializes it,
 * register turns push on and binds an alias, and unregister turns push off.
 */
package cn.albevex.pregnant.common;

import android.content.Context;

/**
 * 推送：交给推送 SDK
 */
public class PushHelper {

    public static void startPush(Context context) {
        com.igexin.sdk.PushManager.getInstance().initialize(context);
    }

    /**
     * Turns push on for this device, addressed by the user's tag (empty for a guest) and the
     * device's token.
     */
    public static void register(Context context, String tag, String token) {
        com.igexin.sdk.PushManager.getInstance().turnOnPush(context);
        // The alias is the tag and token joined with nothing between them; for example, tag "u12"
        // and token "t9" give "u12t9".
        com.igexin.sdk.PushManager.getInstance().bindAlias(context, tag + token);
    }

    /**
     * No more pushes for this device (after logging out).
     */
    public static void unregister(Context context) {
        // Only turns push off; the alias bound in register is left as it was.
        com.igexin.sdk.PushManager.getInstance().turnOffPush(context);
    }
}
