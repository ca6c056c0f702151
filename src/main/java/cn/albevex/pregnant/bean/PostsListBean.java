/*
 * Holds posts in one of two layouts: list paired with an Attach, or topic_list paired with
 * current_page and total_page, plus the forum fields fid, forum_name and is_join. A caller reads
 * whichever layout the reply filled; the fields of the other stay null or 0. Both layouts share
 * PostsListBeanItem, and all types are Serializable.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子列表（搜索结果等）：一页帖子；attach 的 aid 为空时没有下一页
 */
public class PostsListBean implements Serializable {

	private List<PostsListBeanItem> list;
	/**
	 * Null when the reply has no attach object, so check it before calling getAid.
	 */
	private Attach attach;
	/**
	 * 一个论坛的一页帖子（及其页码）在 topic_list；同龄圈帖子在 list，带所在圈子 fid、forum_name
	 */
	private List<PostsListBeanItem> topic_list;
	/**
	 * ints, so both read 0 when the reply omits them, and a caller cannot tell that apart from an
	 * explicit 0.
	 */
	private int current_page;
	private int total_page;
	private String fid;
	private String forum_name;
	/**
	 * "1" when the logged-in user has joined the forum
	 */
	private String is_join;

	public List<PostsListBeanItem> getList() {
		return list;
	}

	public Attach getAttach() {
		return attach;
	}

	public List<PostsListBeanItem> getTopic_list() {
		return topic_list;
	}

	public int getCurrent_page() {
		return current_page;
	}

	public int getTotal_page() {
		return total_page;
	}

	public String getFid() {
		return fid;
	}

	public String getForum_name() {
		return forum_name;
	}

	public String getIs_join() {
		return is_join;
	}

	public static class Attach implements Serializable {
		private String aid;

		public String getAid() {
			return aid;
		}
	}

	public static class PostsListBeanItem implements Serializable {
		private String tid;
		private String fid;
		/**
		 * 妈妈圈帖子的小组 id；为空时是自由频道的帖子
		 */
		private String gid;
		private String title;
		private String author;
		private String authorid;
		private String dateline;
		/**
		 * replies and views are strings; parse them before sorting or summing.
		 */
		private String replies;
		private String views;
		/**
		 * type, ib_type and active_bbq are raw strings; this class gives them no meaning and never
		 * parses them.
		 */
		private String type;
		private String ib_type;
		private String active_bbq;
		/**
		 * "mmq" for a mama circle post, "tlq" for a forum post (in lists that mix them)
		 */
		private String siteflag;

		/**
		 * Returns the raw flag. Values other than the two documented ones, including null, are not
		 * normalised here.
		 */
		public String getSiteflag() {
			return siteflag;
		}

		public String getTid() {
			return tid;
		}

		public String getFid() {
			return fid;
		}

		public String getGid() {
			return gid;
		}

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

		public String getAuthorid() {
			return authorid;
		}

		public String getDateline() {
			return dateline;
		}

		public String getReplies() {
			return replies;
		}

		public String getViews() {
			return views;
		}

		public String getType() {
			return type;
		}

		public String getIb_type() {
			return ib_type;
		}

		public String getActive_bbq() {
			return active_bbq;
		}
	}
}
