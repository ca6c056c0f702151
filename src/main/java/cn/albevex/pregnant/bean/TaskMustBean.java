/*
 * Read-only week of required tasks: the TaskListBean entries and how many mothers finished that
 * week.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 某一孕周必须知道的任务，和完成了这一周的妈妈人数
 */
public class TaskMustBean {

    private int finish_count;
    private List<TaskListBean> tasks;

    public int getFinish_count() {
        return finish_count;
    }

    public List<TaskListBean> getTasks() {
        return tasks;
    }
}
