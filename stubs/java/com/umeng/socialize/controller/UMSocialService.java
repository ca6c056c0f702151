// Stand-in for the Umeng social SDK's UMSocialService (no registry serves it): every sign-in answers as a user who cancelled.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

public interface UMSocialService {

    SocializeConfig getConfig();

    /**
     * Starts sign-in on the platform. The stand-in opens nothing: later, on the main thread, the
     * listener gets onStart and then onCancel, never onComplete.
     */
    void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener);
}
