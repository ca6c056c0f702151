// Stand-in for the Umeng social SDK's UMSocialService (no registry serves it): every sign-in answers as a user who cancelled; a share goes to the platform's own app on the device.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

public interface UMSocialService {

    SocializeConfig getConfig();

    /**
     * Starts sign-in on the platform. The stand-in opens nothing: later, on the main thread, the
     * listener gets onStart and then onCancel, never onComplete.
     */
    void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener);

    /** Sets what the next share posts: a title, a text and a link (each may be null). */
    void setShareContent(String title, String text, String url);

    /**
     * Posts the content set last to the platform. The stand-in reaches no platform server: it
     * hands the content to the platform's app on the device (ACTION_SEND, the title as subject,
     * the text and then the link as text), and the listener hears whether that app took it.
     */
    void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener);
}
