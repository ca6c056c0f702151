package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

public class SameAgeCircleBean implements Serializable {

	private List<SameAgeCircleBeanItem> list;

	public List<SameAgeCircleBeanItem> getList() {
		return list;
	}

	public static class SameAgeCircleBeanItem implements Serializable {
		private String title;
		private String icon;
		private String members;
		private String threads;
		private List<String> list;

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
