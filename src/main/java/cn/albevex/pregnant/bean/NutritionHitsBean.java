/*
 * Holds a single count as a string; callers parse it before showing or comparing.
 */
package cn.albevex.pregnant.bean;

/**
 * 收藏一条营养内容后的收藏人数
 */
public class NutritionHitsBean {

    private String hits;

    public String getHits() {
        return hits;
    }
}
