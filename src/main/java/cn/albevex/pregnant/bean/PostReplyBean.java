/*
 * Holds one page of replies, with the author data stored flat on each item. page, position and
 * total arrive as strings that a caller must parse, and they stay null when the reply omits them.
 * list is then null rather than empty. All types are Serializable.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 讨论区（tlq）帖子的一页回复。total 是回复总数；打开指定 pid 时，page 和 position 是它所在的页和
 * 页内位置。
 */
public class PostReplyBean implements Serializable {

	private List<PostReplyBeanItem> list;
	private String page;
	private String position;
	private String total;

	public List<PostReplyBeanItem> getList() {
		return list;
	}

	public String getPage() {
		return page;
	}

	public String getPosition() {
		return position;
	}

	public String getTotal() {
		return total;
	}

	public static class PostReplyBeanItem implements Serializable {
		private String pid;
		private String authorid;
		private String author;
		private String avatar;
		private String dateline;
		private String message;
		private String bb_birthday;
		/**
		 * Unlike MMPostDetailBean, these author fields sit on the item itself rather than in a
		 * nested UserInfo.
		 */
		private String residecity;

		public String getPid() {
			return pid;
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

		public String getDateline() {
			return dateline;
		}

		public String getMessage() {
			return message;
		}

		public String getBb_birthday() {
			return bb_birthday;
		}

		public String getResidecity() {
			return residecity;
		}
	}
}
