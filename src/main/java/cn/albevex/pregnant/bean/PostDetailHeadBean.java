/*
 * Holds the head of a thread in one flat object: post id, subject, summary, body, time, author id,
 * name and avatar, author extras, a name and a thread URL. All are strings with getters only. The
 * author details that MMPostDetailBean nests in UserInfo sit directly on this class, so code
 * shared between the two shapes must read them from different places.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 讨论区（tlq）帖子头部：主题、楼主和正文
 */
public class PostDetailHeadBean implements Serializable {

	private String pid;
	private String subject;
	private String summary;
	private String message;
	private String dateline;
	private String author;
	private String authorid;
	private String avatar;
	private String bb_birthday;
	private String residecity;
	private String name;
	private String thread_url;

	public String getPid() {
		return pid;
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

	public String getDateline() {
		return dateline;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBb_birthday() {
		return bb_birthday;
	}

	public String getResidecity() {
		return residecity;
	}

	public String getName() {
		return name;
	}

	public String getThread_url() {
		return thread_url;
	}
}
