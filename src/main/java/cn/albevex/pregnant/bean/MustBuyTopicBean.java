package cn.albevex.pregnant.bean;

/**
 * 非买不可的专题（第一页）。只用来知道专题已经加载。
 */
public class MustBuyTopicBean {
}
