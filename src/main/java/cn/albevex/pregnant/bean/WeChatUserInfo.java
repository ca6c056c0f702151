/*
 * Read-only WeChat profile: openid, nickname, sex, province, city, country and unionid. All are
 * strings with getters only, and each is null if the reply lacks it.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 微信授权得到的用户资料
 */
public class WeChatUserInfo implements Serializable {

    private String openid;
    private String nickname;
    /**
     * Kept as a string, so compare it with equals rather than as a number.
     */
    private String sex;
    private String province;
    private String city;
    private String country;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getUnionid() {
        return unionid;
    }
}
