// Stand-in for the Umeng social SDK's UMServiceFactory (no registry serves it): hands out one UMSocialService per descriptor whose sign-ins are all cancelled.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    /** The same service for the same descriptor (a null descriptor counts as ""). */
    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        String key = descriptor == null ? "" : descriptor;
        UMSocialService service = services.get(key);
        if (service == null) {
            service = new CancellingService();
            services.put(key, service);
        }
        return service;
    }

    private static final class CancellingService implements UMSocialService {
        private final SocializeConfig config = new SocializeConfig();

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                final UMAuthListener listener) {
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(platform);
                    listener.onCancel(platform);
                }
            });
        }
    }
}
