// Stand-in for the Getui (igexin) push SDK (no registry serves it): starts nothing, so no client id or message is ever delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }
}
