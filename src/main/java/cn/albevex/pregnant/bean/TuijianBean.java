/*
 * Read-only circle recommendations in three lists that share one item type. Each item names a
 * forum by fid and siteflag, and carries a title, an icon, counts for today's posts, members and
 * threads, and a list of message strings.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

public class TuijianBean implements Serializable {

	/**
	 * 推荐圈子分三组：tlq 同龄的论坛，list 已加入的圈子，rcm 推荐加入的圈子
	 */
	private List<TuijianBeanItem> tlq;
	private List<TuijianBeanItem> list;
	private List<TuijianBeanItem> rcm;

	public List<TuijianBeanItem> getTlq() {
		return tlq;
	}

	public List<TuijianBeanItem> getList() {
		return list;
	}

	public List<TuijianBeanItem> getRcm() {
		return rcm;
	}

	public static class TuijianBeanItem implements Serializable {
		private String fid;
		private String siteflag;
		private String title;
		private String icon;
		private String todayposts;
		/**
		 * Counts are strings; parse them before doing arithmetic.
		 */
		private String members;
		private String threads;
		private List<String> message;

		public String getFid() {
			return fid;
		}

		public String getSiteflag() {
			return siteflag;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * The only mutable field, so an item's title can be changed on the client after it is
		 * built.
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		public String getIcon() {
			return icon;
		}

		public String getTodayposts() {
			return todayposts;
		}

		public String getMembers() {
			return members;
		}

		public String getThreads() {
			return threads;
		}

		public List<String> getMessage() {
			return message;
		}
	}
}
