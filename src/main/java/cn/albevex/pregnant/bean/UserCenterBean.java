/*
 * Profile data for the me page. credit, cityname and mobile have setters so they can be updated in
 * place; the rest are read-only. isAttention is a static helper for follow-state strings taken
 * from other beans.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 个人中心：昵称、头像、积分、状态；add_credit 是这次新得的积分（没有时为空）
 */
public class UserCenterBean implements Serializable {

	private String username;
	private String avatar;
	private String credit;
	private String add_credit;
	private String uc_age;
	private String cityname;
	/**
	 * An int, unlike the string fields, so a missing value reads as 0, which is the no-phone case.
	 */
	private int mobile;

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getAdd_credit() {
		return add_credit;
	}

	public String getUc_age() {
		return uc_age;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	/**
	 * 0 when no phone is bound.
	 */
	public int getMobile() {
		return mobile;
	}

	public void setMobile(int mobile) {
		this.mobile = mobile;
	}

	/**
	 * Whether a follow state means followed: "0" (followed) or "1" (following each other).
	 */
	public static boolean isAttention(String attention) {
		// The literals are compared against the argument, so a null attention gives false rather
		// than throwing; "2" also gives false.
		return "0".equals(attention) || "1".equals(attention);
	}
}
