/*
 * Holds a tag and a name as read, plus a select flag that defaults to false. select is the only
 * field with a setter, so callers can toggle it in place on items already in a list.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 记录事件：标签、名称和是否选中
 */
public class RecordMatterBean implements Serializable {

	private String tag;
	private String name;
	private boolean select;

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
