/*
 * Read-only comment-posting result that carries only the message string.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 发表评论的结果：msg 是给用户看的提示
 */
public class SendComment implements Serializable {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
