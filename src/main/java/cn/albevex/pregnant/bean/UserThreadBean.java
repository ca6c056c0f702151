/*
 * Read-only page of one user's threads: the user's name and avatar once at the top, then items
 * with date, source title, subject, one image URL, and view and reply counts, all strings.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个用户的帖子：一页帖子，和这个用户的名字、头像
 */
public class UserThreadBean implements Serializable {

	private String username;
	private String avatar;
	private List<UserThreadItem> list;

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public List<UserThreadItem> getList() {
		return list;
	}

	public static class UserThreadItem implements Serializable {
		private String dateline;
		private String source_title;
		private String subject;
		/**
		 * A single image URL per thread, unlike UserFeedItem, which carries an array.
		 */
		private String img_url;
		private String views;
		private String replies;

		public String getDateline() {
			return dateline;
		}

		public String getSource_title() {
			return source_title;
		}

		public String getSubject() {
			return subject;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getViews() {
			return views;
		}

		public String getReplies() {
			return replies;
		}
	}
}
