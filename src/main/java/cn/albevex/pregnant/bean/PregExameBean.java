/*
 * Holds one check-up's tips, items and time as strings and a completion count as an int, which
 * reads 0 when absent.
 */
package cn.albevex.pregnant.bean;

/**
 * 一次产检的详情：提示、检查项目、时间，和已完成的妈妈人数
 */
public class PregExameBean {

    private String tips;
    private String items;
    private String time;
    private int complete;

    public String getTips() {
        return tips;
    }

    public String getItems() {
        return items;
    }

    public String getTime() {
        return time;
    }

    public int getComplete() {
        return complete;
    }
}
