/*
 * Holds a list of titled groups, each with a list of Child entries, read through getters only;
 * nothing here assigns the fields, so either list may be null.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 妈妈知道：每组一个标题和它的链接
 */
public class MamaKnowBean implements Serializable {

	private List<MamaKnowBeanItem> list;

	public List<MamaKnowBeanItem> getList() {
		return list;
	}

	public static class MamaKnowBeanItem implements Serializable {
		private String title;
		private List<Child> child;

		public String getTitle() {
			return title;
		}

		public List<Child> getChild() {
			return child;
		}
	}
}
