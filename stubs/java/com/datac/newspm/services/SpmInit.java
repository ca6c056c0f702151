// Stand-in for the datac SPM statistics SDK (no registry serves it): starts nothing and records nothing.
package com.datac.newspm.services;

import android.content.Context;

public class SpmInit {

    private static SpmInit instance;

    private SpmInit() {
    }

    public static synchronized SpmInit getInstance(Context context) {
        if (instance == null) {
            instance = new SpmInit();
        }
        return instance;
    }

    /** Does nothing; the device id is not sent anywhere. */
    public void startSPM(String deviceId) {
    }
}
