/*
 * Holds the new-user gift flag; as an int it reads 0 when the reply leaves it out, which is not
 * the claimable value 1.
 */
package cn.albevex.pregnant.bean;

/**
 * 新用户礼包：giftstatus 为 1 时可领取
 */
public class GiftstatusBean {

    private int giftstatus;

    public int getGiftstatus() {
        return giftstatus;
    }
}
