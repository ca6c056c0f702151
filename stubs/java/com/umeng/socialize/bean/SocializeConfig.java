// Stand-in for the Umeng social SDK's SocializeConfig (no registry serves it): keeps the registered SSO handlers by request code.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

    /** Registers the handler under its request code, replacing one there before. Null is ignored. */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        if (handler != null) {
            ssoHandlers.put(handler.getRequestCode(), handler);
        }
    }

    /** The handler registered for this activity request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
