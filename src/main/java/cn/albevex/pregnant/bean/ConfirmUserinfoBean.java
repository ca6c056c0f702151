/*
 * Holds the city name the server stored after saving, to be shown back to the user.
 */
package cn.albevex.pregnant.bean;

/**
 * 保存用户资料（城市）的返回：保存后的城市
 */
public class ConfirmUserinfoBean {

    private String cityname;

    public String getCityname() {
        return cityname;
    }
}
