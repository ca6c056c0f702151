/*
 * Read-only submit result; zero, which is also the int default, means the submission failed.
 */
package cn.albevex.pregnant.bean;

/**
 * 提交本周任务的结果：完成了这一周的妈妈人数（大于 0 即提交成功）
 */
public class TaskSubmitBean {

    private int finish_count;

    public int getFinish_count() {
        return finish_count;
    }
}
