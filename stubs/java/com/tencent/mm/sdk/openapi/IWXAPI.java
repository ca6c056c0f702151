// Stand-in for the WeChat open SDK's IWXAPI (no registry serves it): WeChat is never installed, so nothing is ever sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id; returns whether it was taken. */
    boolean registerApp(String appId);

    /** Always false in the stand-in. */
    boolean isWXAppInstalled();

    /** Always false in the stand-in: the request goes nowhere and no answer comes. */
    boolean sendReq(BaseReq req);
}
