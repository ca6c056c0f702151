/*
 * Read-only page of reply reminders: an unread count and a list of RemindItem entries. Each entry
 * is a reply that names its post by tid, fid and siteflag, along with the author and time. Both
 * classes are Serializable, so a whole page can be written out as one object graph.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 回复提醒：别人回复了我的帖子；unread_total 是未读的条数
 */
public class RemindBean implements Serializable {

	/**
	 * Kept as a string, so callers must parse it before comparing or adding counts.
	 */
	private String unread_total;
	/**
	 * Null when the reply has no list, which is not the same as an empty page.
	 */
	private List<RemindItem> list;

	public String getUnread_total() {
		return unread_total;
	}

	public List<RemindItem> getList() {
		return list;
	}

	public static class RemindItem implements Serializable {
		private String author;
		private String message;
		private String subject;
		private String dateline;
		private String siteflag;
		private String tid;
		private String fid;
		private String authorid;

		public String getAuthor() {
			return author;
		}

		public String getMessage() {
			return message;
		}

		public String getSubject() {
			return subject;
		}

		public String getDateline() {
			return dateline;
		}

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
	}
}
