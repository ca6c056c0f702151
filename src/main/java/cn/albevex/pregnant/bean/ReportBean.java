/*
 * Read-only report result: an int status code and a message string, with getters only.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 举报结果：status 110 成功，-1 重复举报；list 是给用户看的提示
 */
public class ReportBean implements Serializable {

	private int status;
	private String list;

	public int getStatus() {
		return status;
	}

	public String getList() {
		return list;
	}
}
