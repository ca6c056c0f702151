/*
 * The signed-in user returned by login or registration, all as strings: identity and hash,
 * profile, baby details, city, app mode and device binding.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 登录或注册成功后的用户：身份、宝宝信息、模式（1 怀孕，2 育儿）和设备绑定（bind 为 0 时未绑定）
 */
public class LoginUserBean implements Serializable {

    /**
     * The reply's status string, separate from mode and bind.
     */
    private String status;
    private String uid;
    private String hash;
    private String username;
    private String pic;
    private String credit;
    private String login_type;
    private String login_type_desc;
    private String bb_nickname;
    /**
     * Baby sex and birthday are kept exactly as sent; the date format is the server's.
     */
    private String bb_sex;
    private String bb_birthday;
    private String cityname;
    /**
     * mode and bind are strings, so they are compared as "1", "2" or "0" rather than as numbers.
     */
    private String mode;
    private String bind;

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getHash() {
        return hash;
    }

    public String getUsername() {
        return username;
    }

    public String getPic() {
        return pic;
    }

    public String getCredit() {
        return credit;
    }

    public String getLogin_type() {
        return login_type;
    }

    public String getLogin_type_desc() {
        return login_type_desc;
    }

    public String getBb_nickname() {
        return bb_nickname;
    }

    public String getBb_sex() {
        return bb_sex;
    }

    public String getBb_birthday() {
        return bb_birthday;
    }

    public String getCityname() {
        return cityname;
    }

    public String getMode() {
        return mode;
    }

    public String getBind() {
        return bind;
    }
}
