/*
 * Read-only page of WeHeRecordBean records plus two strings: the starting weight and height.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 身高体重记录的一页，和新记录的起始值（最近一次记下的体重、身高）
 */
public class WeHeRecordListBean {

    private List<WeHeRecordBean> list;
    private String min_w;
    private String min_h;

    public List<WeHeRecordBean> getList() {
        return list;
    }

    /**
     * The getter names drop the underscore: getMinW returns min_w, and getMinH returns min_h.
     */
    public String getMinW() {
        return min_w;
    }

    public String getMinH() {
        return min_h;
    }
}
