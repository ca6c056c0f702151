/*
 * Read-only result holding the updated count as an int.
 */
package cn.albevex.pregnant.bean;

/**
 * 点"有用"后的新计数
 */
public class ZanComplete {

    private int complete;

    public int getComplete() {
        return complete;
    }
}
