package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 删除私信的结果（成功与否看返回的 status）
 */
public class DeleteMsgBean implements Serializable {
}
