/*
 * Read-only nutrition reminder for one pregnancy week: nutrient names as a list of strings, plus
 * one tip.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 某一孕周的每日营养提醒：要补充的几项和一句提示
 */
public class RemindNutritionBean {

    private List<String> list;
    private String tips;

    public List<String> getList() {
        return list;
    }

    public String getTips() {
        return tips;
    }
}
