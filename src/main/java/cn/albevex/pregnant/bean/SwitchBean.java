/*
 * Read-only switch result. Status and type are both strings, so compare them with equals, not as
 * ints.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 通知开关：status "1" 成功；type "0" 开启，"1" 关闭
 */
public class SwitchBean implements Serializable {

	private String status;
	private String type;

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}
}
