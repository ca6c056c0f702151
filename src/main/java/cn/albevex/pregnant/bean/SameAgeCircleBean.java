/*
 * Read-only list of same-age circles. Each item carries the forum id, its category name, title and
 * icon, member and thread counts, and a list of strings.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

public class SameAgeCircleBean implements Serializable {

	private List<SameAgeCircleBeanItem> list;

	public List<SameAgeCircleBeanItem> getList() {
		return list;
	}

	/**
	 * 同龄圈按类别分组时用的类别
	 */
	public static class CircleType implements Serializable {
	}

	public static class SameAgeCircleBeanItem implements Serializable {
		private String fid;
		/**
		 * 所属类别的名字
		 */
		private String type;
		private String title;
		private String icon;
		/**
		 * Counts arrive as strings, so parse them before arithmetic or numeric sorting.
		 */
		private String members;
		private String threads;
		private List<String> list;

		public String getFid() {
			return fid;
		}

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getIcon() {
			return icon;
		}

		public String getMembers() {
			return members;
		}

		public String getThreads() {
			return threads;
		}

		public List<String> getList() {
			return list;
		}
	}
}
