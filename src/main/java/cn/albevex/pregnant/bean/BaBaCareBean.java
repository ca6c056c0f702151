/*
 * Plain holder for one dated care reminder; content is HTML and has to be rendered as HTML, not
 * shown as plain text.
 */
package cn.albevex.pregnant.bean;

/**
 * 爸爸的关爱提醒：日期和内容（HTML）
 */
public class BaBaCareBean {

    private String date;
    private String content;

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
