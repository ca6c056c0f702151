package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 关注一个用户的结果（无字段，成功即已关注）
 */
public class AddAttentionBean implements Serializable {
}
