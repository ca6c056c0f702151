package cn.albevex.pregnant.bean;

/**
 * 重置密码的返回：调用方只看成功与否
 */
public class ResetBean {
}
