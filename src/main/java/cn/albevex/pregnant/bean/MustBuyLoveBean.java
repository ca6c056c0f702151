/*
 * Holds the result of a toggle as two strings, a count and a record id, both returned as received
 * and never parsed.
 */
package cn.albevex.pregnant.bean;

/**
 * 非买不可的收藏/取消收藏：收藏后的人数 like_num；id 是收藏记录，"0" 表示已取消
 */
public class MustBuyLoveBean {

    private String like_num;
    private String id;

    public String getLike_num() {
        return like_num;
    }

    public String getId() {
        return id;
    }
}
