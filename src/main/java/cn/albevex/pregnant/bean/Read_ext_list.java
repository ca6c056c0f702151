/*
 * Holds a title and URL pair; NoteatDetailBean keeps a list of these.
 */
package cn.albevex.pregnant.bean;

/**
 * 详情页的一条延伸阅读：标题和网页地址
 */
public class Read_ext_list {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
