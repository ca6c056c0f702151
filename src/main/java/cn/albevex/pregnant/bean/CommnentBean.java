/*
 * One page of comments as a list of items, each with author name, avatar, text and a time string.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一页评论（每页 10 条，新的在前）
 */
public class CommnentBean implements Serializable {

	private List<CommnentBeanItem> list;

	public List<CommnentBeanItem> getList() {
		return list;
	}

	public static class CommnentBeanItem implements Serializable {
		private String username;
		private String avatar;
		private String message;
		/**
		 * The time is kept as the string sent; formatting is left to whatever shows it.
		 */
		private String dateline;

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getMessage() {
			return message;
		}

		public String getDateline() {
			return dateline;
		}
	}
}
