package cn.albevex.pregnant.bean;

/**
 * 发表评论的回复（内容不用）
 */
public class CommentBean {
}
