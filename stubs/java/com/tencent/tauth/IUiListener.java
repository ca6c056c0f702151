// Stand-in for the QQ open SDK's IUiListener (no registry serves it): the callback interface only.
package com.tencent.tauth;

public interface IUiListener {

    /** The answer: for sign-in a JSONObject with openid, access_token and expires_in. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
