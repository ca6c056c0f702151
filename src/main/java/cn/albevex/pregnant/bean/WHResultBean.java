/*
 * Read-only result of saving or deleting a record: one message string.
 */
package cn.albevex.pregnant.bean;

/**
 * 身高体重记录保存或删除后的结果：提示语
 */
public class WHResultBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
