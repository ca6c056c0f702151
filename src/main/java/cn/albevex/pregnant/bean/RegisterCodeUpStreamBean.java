/*
 * Read-only reply to an upstream registration-code request: the code, plus the number and text to
 * send. Each is a string exposed only through a getter.
 */
package cn.albevex.pregnant.bean;

/**
 * 注册验证码（upstream=1）：服务器能收上行短信时给出接收号码和短信内容（内容即验证码），
 * 用户把短信发过去即可；没有号码时验证码已下发到手机
 */
public class RegisterCodeUpStreamBean {

    private String code;
    private String sms_number;
    private String sms_content;

    public String getCode() {
        return code;
    }

    public String getSms_number() {
        return sms_number;
    }

    public String getSms_content() {
        return sms_content;
    }
}
