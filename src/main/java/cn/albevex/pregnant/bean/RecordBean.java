/*
 * Holds an optional AdBean and a list of RecordListBean groups; both are null when absent.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 孕记列表：广告和按日期分组的记录
 */
public class RecordBean {

    private AdBean ad;
    private List<RecordListBean> list;

    public AdBean getAd() {
        return ad;
    }

    public List<RecordListBean> getList() {
        return list;
    }
}
