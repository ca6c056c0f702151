// Stand-in for the WeChat open SDK's SendAuth (no registry serves it): a plain sign-in request holder, never sent anywhere.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

    private SendAuth() {
    }

    /** A sign-in request: scope such as "snsapi_userinfo", state echoed back by WeChat. */
    public static class Req extends BaseReq {
        public static final int TYPE = 1;

        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return scope != null && scope.length() > 0;
        }
    }
}
