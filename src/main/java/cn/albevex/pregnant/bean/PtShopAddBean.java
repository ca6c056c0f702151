/*
 * Holds one int status. It reads 0 when the reply omits it, so absence counts as not 1.
 */
package cn.albevex.pregnant.bean;

/**
 * 添加一件物品的结果：1 是成功
 */
public class PtShopAddBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
