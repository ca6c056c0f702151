/*
 * Wraps the weekly diary summaries of the list reply, one DawdlerDiaryBean per week.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 懒人日记列表（DAWDLER_DIARY_LIST）
 */
public class DawdlerDiaryListBean {

    private List<DawdlerDiaryBean> list;

    public List<DawdlerDiaryBean> getList() {
        return list;
    }
}
