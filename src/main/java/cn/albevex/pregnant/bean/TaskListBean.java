/*
 * One weekly task. All fields are read-only except finish, whose setter lets the completion flag
 * change on the client without a new fetch.
 */
package cn.albevex.pregnant.bean;

/**
 * 每周必须知道里的一条任务（week：孕周，从 0 起；is_checkin：0、1 日常建议，2、3 自定义任务；finish：1 已完成）
 */
public class TaskListBean {

    private int id;
    private int week;
    private String title;
    private String content;
    /**
     * Values 0 and 1 both mean daily advice, and 2 and 3 both mean custom tasks, so test ranges
     * rather than single values.
     */
    private int is_checkin;
    private int finish;
    private String longimage;

    public int getId() {
        return id;
    }

    public int getWeek() {
        return week;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIs_checkin() {
        return is_checkin;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public String getLongimage() {
        return longimage;
    }
}
