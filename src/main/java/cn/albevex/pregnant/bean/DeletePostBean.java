/*
 * The fields are public and read directly; check status first, since err_msg only explains a
 * failure.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 删帖结果：status 0 成功，否则 err_msg 说明原因；msg 是给用户看的提示
 */
public class DeletePostBean implements Serializable {

	public int status;
	public String err_msg;
	public String msg;
}
