package cn.albevex.pregnant.bean;

/**
 * 顶部选项：名称和是否选中
 */
public class TopbarItemData {

	private String name;
	private boolean checked;

	public TopbarItemData(String name, boolean checked) {
		this.name = name;
		this.checked = checked;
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
}
