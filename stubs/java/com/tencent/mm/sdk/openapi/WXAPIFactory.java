// Stand-in for the WeChat open SDK's WXAPIFactory (no registry serves it): makes an IWXAPI that finds no WeChat and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new AbsentWXAPI(appId);
    }

    /** WeChat as seen on a phone without it. */
    private static final class AbsentWXAPI implements IWXAPI {
        private String appId;

        AbsentWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            if (id == null || id.length() == 0) {
                return false;
            }
            appId = id;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public String toString() {
            return "IWXAPI(" + appId + ", WeChat absent)";
        }
    }
}
