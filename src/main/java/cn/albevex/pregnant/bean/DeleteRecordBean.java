/*
 * Holds only the server's message about a record deletion, to show to the user.
 */
package cn.albevex.pregnant.bean;

/**
 * 删除孕记的结果提示
 */
public class DeleteRecordBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
