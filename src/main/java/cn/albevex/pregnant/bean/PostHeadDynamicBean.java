/*
 * Holds three strings. replies and views must be parsed before any arithmetic, and any of the
 * three is null when the reply omits it.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 帖子的动态数据：是否已收藏（is_favorit "1"）、回复数、浏览数
 */
public class PostHeadDynamicBean implements Serializable {

	private String is_favorit;
	private String replies;
	private String views;

	public String getIs_favorit() {
		return is_favorit;
	}

	public String getReplies() {
		return replies;
	}

	public String getViews() {
		return views;
	}
}
