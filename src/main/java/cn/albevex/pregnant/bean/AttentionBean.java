/*
 * Reply listing followers or followed users. Each entry carries profile fields and the relation
 * status, which is the only field with a setter.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 粉丝或关注列表
 */
public class AttentionBean implements Serializable {

	private List<AttentionBeanItem> list;

	public List<AttentionBeanItem> getList() {
		return list;
	}

	/**
	 * 一个用户；status 是我和他的关系："0" 已关注，"1" 互相关注，其他未关注
	 */
	public static class AttentionBeanItem implements Serializable {
		private String uid;
		private String username;
		private String avatar;
		private String city;
		/**
		 * Baby status text kept exactly as sent; nothing here interprets it.
		 */
		private String bb_status;
		private String status;

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getCity() {
			return city;
		}

		public String getBb_status() {
			return bb_status;
		}

		public String getStatus() {
			return status;
		}

		/**
		 * Lets the relation change on the existing item, for example to "0" after following,
		 * without replacing the item.
		 */
		public void setStatus(String status) {
			this.status = status;
		}
	}
}
