/*
 * Read-only eating advice for one group: the group title, an int verdict from 1 to 3, and the
 * explanation text.
 */
package cn.albevex.pregnant.bean;

/**
 * 一类人群（孕妇、产妇、婴幼儿）能不能吃：status 1 能吃、2 慎吃、3 不能吃，content 是说明
 */
public class Statues {

    private String title;
    private int status;
    private String content;

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
