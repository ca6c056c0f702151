/*
 * Summary of one week of the lazy diary. weeks is a string, so sorting by it needs parsing: as
 * text, "10" sorts before "9".
 */
package cn.albevex.pregnant.bean;

/**
 * 懒人日记的一周：封面、周数、正文、标题
 */
public class DawdlerDiaryBean {

    private String cover;
    private String weeks;
    private String content;
    private String title;

    public String getCover() {
        return cover;
    }

    public String getWeeks() {
        return weeks;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
