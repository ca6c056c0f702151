/*
 * Read-only upload result: url has a getter but no setter.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 上传图片的结果：图片地址
 */
public class RecordUplodBean implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}
}
