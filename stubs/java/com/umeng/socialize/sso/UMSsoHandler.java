// Stand-in for the Umeng social SDK's UMSsoHandler (no registry serves it): an SSO handler that never starts a sign-in screen, so its callback has nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    /** The activity request code this handler answers to. */
    public abstract int getRequestCode();

    /** Takes an activity result for this handler; the stand-in started nothing, so it ignores it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
