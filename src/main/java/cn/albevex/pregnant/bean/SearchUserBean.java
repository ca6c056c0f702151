/*
 * One page of user search results. Item fields are read-only except attention, whose setter lets a
 * follow change be reflected in place.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 按用户名搜索用户：一页用户和匹配的总数；attention "0" 表示已关注
 */
public class SearchUserBean implements Serializable {

	private List<SearchUserItem> list;
	/**
	 * Total matches across all pages, as a string. Compare it with the list size to know whether
	 * more pages remain.
	 */
	private String total;

	public List<SearchUserItem> getList() {
		return list;
	}

	public String getTotal() {
		return total;
	}

	public static class SearchUserItem implements Serializable {
		private String uid;
		private String username;
		private String avatar;
		/**
		 * UserCenterBean.isAttention reads both "0" and "1" as followed.
		 */
		private String attention;

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getAttention() {
			return attention;
		}

		public void setAttention(String attention) {
			this.attention = attention;
		}
	}
}
