/*
 * Serializable title and URL pair with getters only, so it is read-only once filled.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 妈妈知道一组里的一条链接
 */
public class Child implements Serializable {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
