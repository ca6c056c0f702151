package cn.albevex.pregnant.bean;

/**
 * 发送或校验验证码的返回：调用方只看成功与否
 */
public class RegisterCodeBean {
}
