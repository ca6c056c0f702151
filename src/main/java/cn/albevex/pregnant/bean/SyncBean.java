package cn.albevex.pregnant.bean;

/**
 * 同步宝宝信息的返回：调用方只看成功与否
 */
public class SyncBean {
}
