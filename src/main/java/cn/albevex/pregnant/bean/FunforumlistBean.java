/*
 * Reply for the fun forum list: one row of same-age forums plus sections, each a title with its
 * own forums beneath it.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 趣味论坛列表：每个版块一个标题和它的论坛
 */
public class FunforumlistBean implements Serializable {

	/**
	 * 同龄圈的论坛（一行），mmq 是各版块的妈妈圈
	 */
	private List<Tlq> tlq;
	/**
	 * Each Mmq is one section; its list holds the forums shown under the section title.
	 */
	private List<Mmq> mmq;

	public List<Tlq> getTlq() {
		return tlq;
	}

	public List<Mmq> getMmq() {
		return mmq;
	}

	/**
	 * A same-age forum: its id, name and icon.
	 */
	public static class Tlq implements Serializable {
		private String fid;
		private String forum_name;
		private String icon;

		public String getFid() {
			return fid;
		}

		public String getForum_name() {
			return forum_name;
		}

		public String getIcon() {
			return icon;
		}
	}

	public static class Mmq implements Serializable {
		private String title;
		private List<Cireitem> list;

		public String getTitle() {
			return title;
		}

		public List<Cireitem> getList() {
			return list;
		}
	}

	/**
	 * A forum inside a section. Unlike Tlq, it also carries siteflag alongside fid.
	 */
	public static class Cireitem implements Serializable {
		private String fid;
		private String siteflag;
		private String forum_name;
		private String icon;

		public String getFid() {
			return fid;
		}

		public String getSiteflag() {
			return siteflag;
		}

		public String getForum_name() {
			return forum_name;
		}

		public String getIcon() {
			return icon;
		}
	}
}
