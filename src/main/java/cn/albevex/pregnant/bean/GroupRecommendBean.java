/*
 * Reply of recommended people in a circle. Each item pairs a user with one of their posts and adds
 * two client-only flags. FriendShip entries carry a per-uid attention status and fan count. Item
 * has setters for exactly those two fields, plus the flags, so an item can be updated in place.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子里推荐的人，每人带一个帖子；FriendShipList 是他们的关注状态和粉丝数
 */
public class GroupRecommendBean implements Serializable {

	private List<Item> list;

	public List<Item> getList() {
		return list;
	}

	public static class Item implements Serializable {
		/**
		 * 推荐的类别，如“孕育达人推荐”
		 */
		private String title;
		private String uid;
		private String username;
		private String avatar;
		/**
		 * Post count and fan count are strings exactly as sent.
		 */
		private String threads;
		private String fans;
		/**
		 * The recommended post: its thread id, forum id, site flag, subject and text.
		 */
		private String tid;
		private String fid;
		private String siteflag;
		private String subject;
		private String message;
		/**
		 * "0" followed, "1" following each other, anything else not followed
		 */
		private String attention;
		/**
		 * 已查到关注状态（客户端标记）
		 */
		private transient boolean enable;
		/**
		 * 关注或取消的请求未完成（客户端标记）
		 */
		private transient boolean updating;

		public String getTitle() {
			return title;
		}

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getThreads() {
			return threads;
		}

		public String getFans() {
			return fans;
		}

		public void setFans(String fans) {
			this.fans = fans;
		}

		public String getTid() {
			return tid;
		}

		public String getFid() {
			return fid;
		}

		public String getSiteflag() {
			return siteflag;
		}

		public String getSubject() {
			return subject;
		}

		public String getMessage() {
			return message;
		}

		public String getAttention() {
			return attention;
		}

		/**
		 * One of the few setters, so the follow state can change on the item itself.
		 */
		public void setAttention(String attention) {
			this.attention = attention;
		}

		/**
		 * enable and updating are transient: serializing an item drops them, and they read false
		 * again afterwards.
		 */
		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public boolean isUpdating() {
			return updating;
		}

		/**
		 * Nothing in this class clears the flag, so whoever sets it must reset it when the request
		 * ends.
		 */
		public void setUpdating(boolean updating) {
			this.updating = updating;
		}
	}

	/**
	 * One user's relation entry, keyed by uid, with attention status and fan count as strings.
	 */
	public static class FriendShip implements Serializable {
		private String uid;
		private String attention_status;
		private String fans;

		public String getUid() {
			return uid;
		}

		public String getAttention_status() {
			return attention_status;
		}

		public String getFans() {
			return fans;
		}
	}

	/**
	 * Wraps a list of FriendShip entries.
	 */
	public static class FriendShipList implements Serializable {
		private List<FriendShip> list;

		public List<FriendShip> getList() {
			return list;
		}
	}
}
