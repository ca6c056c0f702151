package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 妈妈圈（mmq）帖子的动态数据：recommend 不为空时弹出它的提示
 */
public class PostDynamicBean implements Serializable {

	private Recommend recommend;

	public Recommend getRecommend() {
		return recommend;
	}

	public static class Recommend implements Serializable {
		private String msg;

		public String getMsg() {
			return msg;
		}
	}
}
