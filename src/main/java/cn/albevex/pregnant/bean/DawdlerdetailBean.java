/*
 * Detail of one diary week: a cover image and its notes, where each NoteDetailBean is one group.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 一周的日记详情（DAWDLER_DETAIL）：封面与按组分的笔记
 */
public class DawdlerdetailBean {

    private String cover;
    private List<NoteDetailBean> note;

    public String getCover() {
        return cover;
    }

    public List<NoteDetailBean> getNote() {
        return note;
    }
}
