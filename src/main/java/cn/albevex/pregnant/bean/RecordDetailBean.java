/*
 * Holds a task's text, counts and rewards. reply_num is the only int and defaults to 0;
 * done_users_num, credit and gold are strings to parse before any arithmetic. credit_text and
 * gold_text are separate strings that this class never derives from credit or gold.
 */
package cn.albevex.pregnant.bean;

/**
 * 每周任务详情：内容、完成人数、相关圈子和奖励
 */
public class RecordDetailBean {

    private String title;
    private String content;
    private String bixiu_title;
    private String done_users_num;
    private String tieba;
    private int reply_num;
    private String credit;
    private String gold;
    private String credit_text;
    private String gold_text;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBixiu_title() {
        return bixiu_title;
    }

    public String getDone_users_num() {
        return done_users_num;
    }

    /**
     * The circle of the task, or null when there is none yet.
     */
    public String getTieba() {
        // Returned as received with no default filled in, so callers must handle null before
        // showing or using it.
        return tieba;
    }

    public int getReply_num() {
        return reply_num;
    }

    public String getCredit() {
        return credit;
    }

    public String getGold() {
        return gold;
    }

    public String getCredit_text() {
        return credit_text;
    }

    public String getGold_text() {
        return gold_text;
    }
}
