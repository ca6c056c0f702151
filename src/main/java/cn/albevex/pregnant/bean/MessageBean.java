/*
 * Holds a list of conversation summaries, one item per peer: the peer's id, name and icon, a
 * message with its dateline, and an unread marker. Every field is a string with no setter, so
 * values come only from outside the class, and the item type is Serializable so the list can be
 * passed whole.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable {

	private List<MessageBeanItem> list;

	public List<MessageBeanItem> getList() {
		return list;
	}

	public static class MessageBeanItem implements Serializable {
		private String plid;
		private String touid;
		private String tousername;
		private String toicon;
		private String message;
		private String dateline;
		/**
		 * A string, not a number; parse it before treating it as a count or a flag.
		 */
		private String unread;

		public String getPlid() {
			return plid;
		}

		public String getTouid() {
			return touid;
		}

		public String getTousername() {
			return tousername;
		}

		public String getToicon() {
			return toicon;
		}

		public String getMessage() {
			return message;
		}

		public String getDateline() {
			return dateline;
		}

		public String getUnread() {
			return unread;
		}
	}
}
