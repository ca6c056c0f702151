// Stand-in for the Umeng social SDK's SocializeListeners (no registry serves it): the callback interfaces only.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public final class SocializeListeners {

    private SocializeListeners() {
    }

    /** Sign-in callbacks; the stand-in only ever calls onStart and onCancel. */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onError(SocializeException exception, SHARE_MEDIA platform);

        void onComplete(Bundle values, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** Share callback: posted is false when the platform's app is not on the device. */
    public interface SnsPostListener {
        void onComplete(SHARE_MEDIA platform, boolean posted);
    }
}
