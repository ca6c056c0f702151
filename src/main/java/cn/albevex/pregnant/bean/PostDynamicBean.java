/*
 * Holds per-view state for a post: a favourite flag kept as a string and compared as one, never
 * parsed, and an optional Recommend that carries one message. Read msg only after checking that
 * recommend is not null.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 妈妈圈（mmq）帖子的动态数据：是否已收藏（is_favorit "1"）；recommend 不为空时弹出它的提示
 */
public class PostDynamicBean implements Serializable {

	private String is_favorit;
	private Recommend recommend;

	public String getIs_favorit() {
		return is_favorit;
	}

	public Recommend getRecommend() {
		return recommend;
	}

	public static class Recommend implements Serializable {
		private String msg;

		public String getMsg() {
			return msg;
		}
	}
}
