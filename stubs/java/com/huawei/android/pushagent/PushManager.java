// Stand-in for the Huawei push agent SDK (no registry serves it): requests nothing, so no token is ever delivered.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    public static void requestToken(Context context) {
    }
}
