// Stand-in for the Umeng social SDK's Sina Weibo SSO handler (no registry serves it): opens no Weibo client.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    /** Chosen to stay clear of the app's own request codes. */
    public static final int REQUEST_CODE = 5650;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
