/*
 * Read-only invite-code lookup result: the linked mother's uid and the baby date string.
 */
package cn.albevex.pregnant.bean;

/**
 * 准爸爸邀请码：关联的妈妈账号和宝宝生日（或预产期）
 */
public class ResutlCodeBean {

    private String uid;
    private String bb_birthday;

    public String getUid() {
        return uid;
    }

    public String getBb_birthday() {
        return bb_birthday;
    }
}
