/*
 * Read-only reply-posting result that holds only the credit hint string.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 回帖结果：credit 是获得积分的提示（可为空）
 */
public class ReplyBean implements Serializable {

	private String credit;

	public String getCredit() {
		return credit;
	}
}
