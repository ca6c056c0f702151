package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 每日签到：请求成功就是今天签到了（积分随个人中心的 add_credit 到）
 */
public class SignBean implements Serializable {
}
