/*
 * Read-only page of a user's feed: a reset flag and a list of posts. Each post names its thread by
 * tid, fid and siteflag, and carries its author, source, time, subject, attached image URLs, and
 * view and reply counts as strings.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

public class UserFeedBean implements Serializable {

	/**
	 * An int, so an absent value reads as 0, which means no reset.
	 */
	private int reset_point;
	private List<UserFeedItem> list;

	/**
	 * 1 when the feed has been read: the unread count goes back to 0.
	 */
	public int getReset_point() {
		return reset_point;
	}

	public List<UserFeedItem> getList() {
		return list;
	}

	public static class UserFeedItem implements Serializable {
		private String siteflag;
		private String tid;
		private String fid;
		private String authorid;
		private String author;
		private String avatar;
		private String siteid;
		private String source_site;
		private String dateline;
		private String subject;
		/**
		 * An array rather than a list, null when not set. The getter hands out this same array, so
		 * changes made through it reach the item.
		 */
		private String[] attachedimage;
		/**
		 * Views and replies are strings; parse them before arithmetic.
		 */
		private String views;
		private String replies;

		public String getSiteflag() {
			return siteflag;
		}

		public String getTid() {
			return tid;
		}

		public String getFid() {
			return fid;
		}

		public String getAuthorid() {
			return authorid;
		}

		public String getAuthor() {
			return author;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getSiteid() {
			return siteid;
		}

		public String getSource_site() {
			return source_site;
		}

		public String getDateline() {
			return dateline;
		}

		public String getSubject() {
			return subject;
		}

		public String[] getAttachedimage() {
			return attachedimage;
		}

		public String getViews() {
			return views;
		}

		public String getReplies() {
			return replies;
		}
	}
}
