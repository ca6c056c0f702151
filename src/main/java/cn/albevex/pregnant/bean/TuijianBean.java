package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

public class TuijianBean implements Serializable {

	private List<TuijianBeanItem> list;

	public List<TuijianBeanItem> getList() {
		return list;
	}

	public static class TuijianBeanItem implements Serializable {
		private String fid;
		private String siteflag;
		private String title;
		private String icon;
		private String todayposts;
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
