// Stand-in for the QQ open SDK's Tencent entry point (no registry serves it): QQ is never installed, so every sign-in answers as a user who cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Starts QQ sign-in. The stand-in opens nothing: later, on the main thread, the listener gets
     * onCancel, never onComplete.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        return 0;
    }

    /** Ends the QQ session; the stand-in has none. */
    public void logout(Context context) {
    }

    /** Takes an activity result for the sign-in; the stand-in started nothing, so none is its own. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
