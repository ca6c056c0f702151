/*
 * Holds one detail page: title, alias, image URL, an int count, a list of Statues and a list of
 * Read_ext_list links. complete reads 0 when absent, and both lists are null rather than empty
 * when missing.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 一种食物的详情：大图、别名、"有用"数、各人群能不能吃、延伸阅读
 */
public class NoteatDetailBean {

    private String title;
    private String alias;
    private String img_big_url;
    private int complete;
    private List<Statues> statues;
    private List<Read_ext_list> read_ext_list;

    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }

    public String getImg_big_url() {
        return img_big_url;
    }

    public int getComplete() {
        return complete;
    }

    public List<Statues> getStatues() {
        return statues;
    }

    public List<Read_ext_list> getRead_ext_list() {
        return read_ext_list;
    }
}
