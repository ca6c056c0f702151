/*
 * Top-bar option built with its name, checked flag and day count. Only checked can change
 * afterwards, so selection can toggle without rebuilding items.
 */
package cn.albevex.pregnant.bean;

/**
 * 顶部选项：名称、是否选中，和它对应的宝宝天数
 */
public class TopbarItemData {

	private String name;
	private boolean checked;
	private int days;

	public TopbarItemData(String name, boolean checked, int days) {
		this.name = name;
		this.checked = checked;
		this.days = days;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getDays() {
		return days;
	}
}
