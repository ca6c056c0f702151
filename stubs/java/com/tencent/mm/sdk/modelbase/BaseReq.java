// Stand-in for the WeChat open SDK's BaseReq (no registry serves it): a plain request holder, never sent anywhere.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    /** The request's kind. */
    public abstract int getType();

    /** Whether the request has what it needs to be sent. */
    public boolean checkArgs() {
        return true;
    }
}
