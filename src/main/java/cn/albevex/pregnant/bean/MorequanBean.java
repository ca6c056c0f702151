/*
 * Holds a list of entries, each with a title, content text and icon string. Every value is a
 * nullable string with no setter, and both types are Serializable so the list can be passed whole.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

public class MorequanBean implements Serializable {

	private List<MorequanBeanItem> list;

	public List<MorequanBeanItem> getList() {
		return list;
	}

	public static class MorequanBeanItem implements Serializable {
		private String title;
		private String content;
		private String icon;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getIcon() {
			return icon;
		}
	}
}
