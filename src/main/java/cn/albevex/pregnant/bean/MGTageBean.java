/*
 * One class serves both as the reply and as each tag: the reply fills only tag, and each tag fills
 * the other fields.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 非买不可的标签。回复是一个带 tag 列表的 MGTageBean，列表里每一项是一个标签：
 * 名字（type）、图标和选中图标，is_wap 为 "1" 时打开 wap_url 网页，否则是该标签的专题列表。
 */
public class MGTageBean {

    private List<MGTageBean> tag;
    /**
     * id is an int, so a tag without one reads 0.
     */
    private int id;
    private String type;
    private String img;
    private String select_img;
    /**
     * Compared with "1" as a string; null or any other value means the tag shows its topic list.
     */
    private String is_wap;
    private String wap_url;

    public List<MGTageBean> getTag() {
        return tag;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getSelect_img() {
        return select_img;
    }

    public String getIs_wap() {
        return is_wap;
    }

    public String getWap_url() {
        return wap_url;
    }
}
