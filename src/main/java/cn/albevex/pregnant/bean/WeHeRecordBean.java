/*
 * Read-only height and weight record. Every value, the numbers included, is a string, so parse
 * height and weight before plotting or comparing.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 宝宝的一条身高（cm）体重（kg）记录和它的日期（yyyy-MM-dd）
 */
public class WeHeRecordBean implements Serializable {

    private String id;
    private String height;
    private String weight;
    private String record_date;

    public String getId() {
        return id;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getRecord_date() {
        return record_date;
    }
}
