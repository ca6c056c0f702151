/*
 * Holds a list of id and name pairs, both strings, read through getters; the list and item types
 * are Serializable.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

public class MmQuanBean implements Serializable {

	private List<MmQuanBeanItem> list;

	public List<MmQuanBeanItem> getList() {
		return list;
	}

	public static class MmQuanBeanItem implements Serializable {
		private String cid;
		private String cname;

		public String getCid() {
			return cid;
		}

		public String getCname() {
			return cname;
		}
	}
}
