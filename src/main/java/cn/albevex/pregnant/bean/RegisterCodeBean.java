/*
 * Read-only reply to a verification-code request. It holds a status message and, for each of four
 * platforms, a pair of strings: the bare name and the same name ending in c. All fields are
 * exposed through getters only.
 */
package cn.albevex.pregnant.bean;

/**
 * 发送或校验验证码的返回：多数调用方只看成功与否；用户中心（绑定手机）回 msg（"ok" 为成功）和已绑定的
 * 各平台账号名及图标
 */
public class RegisterCodeBean {

    /**
     * Left null when the reply carries no msg, since nothing here assigns it.
     */
    private String msg;
    private String qq;
    private String qqc;
    private String sina;
    private String sinac;
    private String wchat;
    private String wchatc;
    private String yxphone;
    private String yxphonec;

    public String getMsg() {
        return msg;
    }

    public String getQq() {
        return qq;
    }

    public String getQqc() {
        return qqc;
    }

    public String getSina() {
        return sina;
    }

    public String getSinac() {
        return sinac;
    }

    public String getWchat() {
        return wchat;
    }

    public String getWchatc() {
        return wchatc;
    }

    public String getYxphone() {
        return yxphone;
    }

    public String getYxphonec() {
        return yxphonec;
    }
}
