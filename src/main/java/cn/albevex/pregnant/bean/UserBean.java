/*
 * Locally held user state, here just the binding value. It is fixed at construction and has no
 * setter.
 */
package cn.albevex.pregnant.bean;

/**
 * 本机保存的用户信息
 */
public class UserBean {

    private int is_bind;

    public UserBean(int is_bind) {
        this.is_bind = is_bind;
    }

    /**
     * Which third-party accounts are bound besides the phone (1 to 6), 0 for none known.
     */
    public int getIs_bind() {
        return is_bind;
    }
}
