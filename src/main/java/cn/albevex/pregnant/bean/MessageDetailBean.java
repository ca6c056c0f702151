/*
 * Holds a conversation as a list of blocks, each with a date string and the messages under it, so
 * a caller walks two levels to reach a single message. All three types are Serializable and
 * read-only. Both lists are null, not empty, when the reply omits them.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一段私信对话，按日期分组
 */
public class MessageDetailBean implements Serializable {

	private List<MessageBlock> list;

	public List<MessageBlock> getList() {
		return list;
	}

	/**
	 * 同一天的私信
	 */
	public static class MessageBlock implements Serializable {
		private String dateline_dp;
		private List<MessageDetailBeanItem> info;

		public String getDateline_dp() {
			return dateline_dp;
		}

		public List<MessageDetailBeanItem> getInfo() {
			return info;
		}
	}

	/**
	 * 一条私信；发送私信的返回也是它
	 */
	public static class MessageDetailBeanItem implements Serializable {
		private String pmid;
		private String authorid;
		private String icon;
		private String message;
		private String dateline;

		public String getPmid() {
			return pmid;
		}

		public String getAuthorid() {
			return authorid;
		}

		public String getIcon() {
			return icon;
		}

		public String getMessage() {
			return message;
		}

		public String getDateline() {
			return dateline;
		}
	}
}
