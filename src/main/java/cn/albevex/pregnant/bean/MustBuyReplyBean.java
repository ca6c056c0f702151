/*
 * Holds one reply as plain strings with getters only: ids, author and addressee names, text and
 * time. It is not Serializable, and MustBuyReplyCommentBean keeps these in an ArrayList.
 */
package cn.albevex.pregnant.bean;

/**
 * 非买不可评论下的一条回复：id（回复它时作 post_id）、作者、被回复的人、内容和时间
 */
public class MustBuyReplyBean {

    private String id;
    private String uid;
    private String username;
    private String tousername;
    private String content;
    private String dateline;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getTousername() {
        return tousername;
    }

    public String getContent() {
        return content;
    }

    public String getDateline() {
        return dateline;
    }
}
