/*
 * Read-only pregnancy tip for the day: tip and content strings plus an int count of readers.
 */
package cn.albevex.pregnant.bean;

/**
 * 孕期提醒：当天的提示、内容和已了解的人数
 */
public class WeekTipBean {

    private String tips;
    private String content;
    private int complete;

    public String getTips() {
        return tips;
    }

    public String getContent() {
        return content;
    }

    public int getComplete() {
        return complete;
    }
}
