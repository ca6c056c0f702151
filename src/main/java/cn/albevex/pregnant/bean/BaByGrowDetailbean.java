/*
 * Serializable pair of a title and a page address for a baby development page, with setters as
 * well as getters.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 宝宝发育指南：标题和网页地址
 */
public class BaByGrowDetailbean implements Serializable {

    private String title;
    private String wap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWap() {
        return wap;
    }

    public void setWap(String wap) {
        this.wap = wap;
    }
}
