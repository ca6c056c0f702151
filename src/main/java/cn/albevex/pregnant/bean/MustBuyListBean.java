/*
 * The same class serves as the reply wrapper and as each item, so a top-level instance uses list
 * while the nested instances use rid, title, pic and like_num. Fields that don't apply at a given
 * level stay null.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏的非买不可：回复里的 list 是收藏的商品，每一项也是这个类（rid 是商品的 id）
 */
public class MustBuyListBean implements Serializable {

	private List<MustBuyListBean> list;
	private String rid;
	private String title;
	private String pic;
	/**
	 * A string count; parse it before any arithmetic.
	 */
	private String like_num;

	public List<MustBuyListBean> getList() {
		return list;
	}

	public String getRid() {
		return rid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getLike_num() {
		return like_num;
	}
}
