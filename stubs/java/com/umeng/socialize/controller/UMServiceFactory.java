// Stand-in for the Umeng social SDK's UMServiceFactory (no registry serves it): hands out one UMSocialService per descriptor whose sign-ins are all cancelled and whose shares go to the platform's app.
package com.umeng.socialize.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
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
            service = new StandInService();
            services.put(key, service);
        }
        return service;
    }

    private static final class StandInService implements UMSocialService {
        private final SocializeConfig config = new SocializeConfig();
        private String title;
        private String text;
        private String url;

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
            // Unlike the real service, no authorization screen is opened: each call posts one task
            // to the main thread that reports onStart and then onCancel for the same platform, so
            // onComplete is never reached.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(platform);
                    listener.onCancel(platform);
                }
            });
        }

        @Override
        public synchronized void setShareContent(String title, String text, String url) {
            this.title = title;
            this.text = text;
            this.url = url;
        }

        @Override
        public synchronized void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
            StringBuilder body = new StringBuilder();
            if (text != null && text.length() > 0) {
                body.append(text);
            }
            if (url != null && url.length() > 0) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(url);
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .setPackage(platform.getClientPackage())
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, body.toString());
            // Stays true whenever startActivity returns without ActivityNotFoundException, so it
            // only means the platform's app was opened, not that the user finished sharing there.
            boolean posted = true;
            try {
                context.startActivity(send);
            } catch (ActivityNotFoundException e) {
                posted = false;
            }
            if (listener != null) {
                listener.onComplete(platform, posted);
            }
        }
    }
}
