/*
 * Holds one page of a post thread: thread-level counters and metadata, the page's entries with
 * their author details and optional product, and the page's ad block. Every type is read-only
 * through getters, and every nested type implements Serializable, so the whole object graph can go
 * through Java serialization; a new field whose type is not Serializable would break that.
 * AdEntity.equalAd is the only logic here, comparing two ad blocks by flag, restriction and the
 * ordered ad ids.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 妈妈圈（mmq）帖子的一页：第 1 页的第一条是楼主的主帖。status 100 表示正常；total 是主帖和回复的
 * 总条数；打开指定 pid 时，page 和 position 是它所在的页和页内位置。
 */
public class MMPostDetailBean implements Serializable {

	/**
	 * An int, so it reads 0 when the reply omits it; the other counters in this class are strings.
	 */
	private int status;
	/**
	 * Nothing in the class assigns this, so it is null rather than empty when the reply has no
	 * list.
	 */
	private List<MMPostDetailBeanItem> list;
	/**
	 * page, position and total are strings, so a caller must parse them before comparing or
	 * adding, and each stays null when absent.
	 */
	private String page;
	private String position;
	private String total;
	/**
	 * May be null. AdEntity does not override equals, so compare successive ad blocks with equalAd
	 * rather than equals.
	 */
	private AdEntity ad;
	private String subject;
	private String replies;
	private String views;
	private String name;
	private String authorid;
	private String thread_url;

	public int getStatus() {
		return status;
	}

	public List<MMPostDetailBeanItem> getList() {
		return list;
	}

	public String getPage() {
		return page;
	}

	public String getPosition() {
		return position;
	}

	public String getTotal() {
		return total;
	}

	public AdEntity getAd() {
		return ad;
	}

	public String getSubject() {
		return subject;
	}

	public String getReplies() {
		return replies;
	}

	public String getViews() {
		return views;
	}

	public String getName() {
		return name;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getThread_url() {
		return thread_url;
	}

	public static class MMPostDetailBeanItem implements Serializable {
		private String pid;
		private String authorid;
		private String author;
		private String dateline;
		private String subject;
		private String summary;
		private String message;
		private UserInfo userinfo;
		/**
		 * Nullable like every reference field here; the getter returns it exactly as received.
		 */
		private KoalaGood xsx;

		public String getPid() {
			return pid;
		}

		public String getAuthorid() {
			return authorid;
		}

		public String getAuthor() {
			return author;
		}

		public String getDateline() {
			return dateline;
		}

		public String getSubject() {
			return subject;
		}

		public String getSummary() {
			return summary;
		}

		public String getMessage() {
			return message;
		}

		public UserInfo getUserinfo() {
			return userinfo;
		}

		public KoalaGood getXsx() {
			return xsx;
		}
	}

	/**
	 * Author details for one entry, all strings, stored and returned unparsed.
	 */
	public static class UserInfo implements Serializable {
		private String avatar;
		private String bb_birthday;
		private String residecity;

		public String getAvatar() {
			return avatar;
		}

		public String getBb_birthday() {
			return bb_birthday;
		}

		public String getResidecity() {
			return residecity;
		}
	}

	/**
	 * 主帖推荐的商品
	 */
	public static class KoalaGood implements Serializable {
		private String id;
		private String title;
		/**
		 * Both prices are strings as received; parse them before comparing or formatting.
		 */
		private String market_price;
		private String shop_price;
		private String thumb;
		private String link;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getMarket_price() {
			return market_price;
		}

		public String getShop_price() {
			return shop_price;
		}

		public String getThumb() {
			return thumb;
		}

		public String getLink() {
			return link;
		}
	}

	/**
	 * 帖子页的广告：adflag 1 可关闭、限次数，2 每次随机一条；回复数不少于 restriction 才展示
	 */
	public static class AdEntity implements Serializable {
		private List<ListEntity> list;
		private int adflag;
		private int restriction;

		public List<ListEntity> getList() {
			return list;
		}

		public int getAdflag() {
			return adflag;
		}

		public int getRestriction() {
			return restriction;
		}

		/**
		 * Same flag, restriction and ad ids in the same order.
		 */
		public boolean equalAd(AdEntity other) {
			// A null list on either side makes the result false, so two blocks without lists are
			// never equal, not even a block compared with itself. Two empty lists pass this check.
			if (other == null || other.adflag != adflag || other.restriction != restriction
					|| list == null || other.list == null || other.list.size() != list.size()) {
				return false;
			}
			// Ids are matched by index, so the same ids in another order differ. Example: flag 1,
			// restriction 5, ids [7, 9] against flag 1, restriction 5, ids [7, 8] matches at i = 0
			// and returns false at i = 1. Elements of both lists are expected to be non-null.
			for (int i = 0; i < list.size(); i++) {
				String adid = list.get(i).getAdid();
				// A null id on this side is unequal even when the other id is also null; a null id
				// on the other side fails through equals.
				if (adid == null || !adid.equals(other.list.get(i).getAdid())) {
					return false;
				}
			}
			// Also reached with two empty lists, so blocks with no ad entries but the same flag
			// and restriction compare equal.
			return true;
		}

		public static class ListEntity implements Serializable {
			private String adid;
			private String pv_code;
			private String attrcontent;
			private String sdkapi;

			public String getAdid() {
				return adid;
			}

			public String getPv_code() {
				return pv_code;
			}

			/**
			 * 广告图片地址
			 */
			public String getAttrcontent() {
				return attrcontent;
			}

			/**
			 * 点击打开的地址
			 */
			public String getSdkapi() {
				return sdkapi;
			}
		}
	}
}
