/*
 * status is a primitive, so it reads 0, the success value, when the reply leaves it out.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 收藏或取消收藏的结果：status 0 成功，-1 未登录（收藏）或已取消（取消收藏）
 */
public class CollectBean implements Serializable {

	private int status;

	public int getStatus() {
		return status;
	}
}
