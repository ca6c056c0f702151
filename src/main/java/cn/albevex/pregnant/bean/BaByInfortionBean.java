package cn.albevex.pregnant.bean;

/**
 * 保存宝宝信息的结果
 */
public class BaByInfortionBean {
}
