package cn.albevex.pregnant.bean;

/**
 * 提交本周任务的结果
 */
public class TaskSubmitBean {
}
