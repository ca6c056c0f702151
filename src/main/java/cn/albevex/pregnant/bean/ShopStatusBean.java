/*
 * Read-only toggle result. Any status other than 1, including the int default 0, means failure.
 */
package cn.albevex.pregnant.bean;

/**
 * 勾选 / 取消一件物品的结果：1 是成功
 */
public class ShopStatusBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
