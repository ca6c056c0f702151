/*
 * Holds one message string from a reply, read through a single getter.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 退出圈子的返回：msg 是提示
 */
public class PopOutGroupBean implements Serializable {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
