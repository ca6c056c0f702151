// Stand-in for the Umeng social SDK's SHARE_MEDIA platform list (no registry serves it): plain enum constants.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
