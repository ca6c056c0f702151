/*
 * Combines one comment with a page of its replies: the comment's own fields sit beside list. All
 * scalar fields are strings with no setters, so they stay null when the reply omits them.
 */
package cn.albevex.pregnant.bean;

import java.util.ArrayList;

/**
 * 非买不可的一条评论（商品标题 title、作者、内容、回复总数 total）和它的一页回复 list
 */
public class MustBuyReplyCommentBean {

    private String title;
    /**
     * A string; parse it before comparing it with list.size().
     */
    private String total;
    private String uid;
    private String username;
    private String avatar;
    private String dateline;
    private String content;
    /**
     * Declared as ArrayList rather than List, so callers get ArrayList methods directly; null when
     * absent.
     */
    private ArrayList<MustBuyReplyBean> list;

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDateline() {
        return dateline;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<MustBuyReplyBean> getList() {
        return list;
    }
}
