// Stand-in for the Umeng social SDK's SHARE_MEDIA platform list (no registry serves it): the platforms, each with the package of its app on the device.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    /** The package of the platform's own app, which the stand-in hands a share to. */
    public String getClientPackage() {
        return clientPackage;
    }
}
