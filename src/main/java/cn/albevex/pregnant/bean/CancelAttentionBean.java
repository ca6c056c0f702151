package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 取消关注的结果（无字段，成功即已取消）
 */
public class CancelAttentionBean implements Serializable {
}
