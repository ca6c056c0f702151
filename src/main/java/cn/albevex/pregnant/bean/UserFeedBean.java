package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

public class UserFeedBean implements Serializable {

	private List<UserFeedItem> list;

	public List<UserFeedItem> getList() {
		return list;
	}

	public static class UserFeedItem implements Serializable {
		private String authorid;
		private String author;
		private String avatar;
		private String siteid;
		private String source_site;
		private String dateline;
		private String subject;
		private String[] attachedimage;
		private String views;
		private String replies;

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
