package cn.albevex.pregnant.common;

import android.content.Context;

/**
 * 推送：交给推送 SDK
 */
public class PushHelper {

    public static void startPush(Context context) {
        com.igexin.sdk.PushManager.getInstance().initialize(context);
    }
}
