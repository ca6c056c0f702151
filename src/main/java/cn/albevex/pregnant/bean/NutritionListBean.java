/*
 * Holds a list of items, each with an id, title, hit count and URL, all strings. hits must be
 * parsed before arithmetic, and nothing here assigns the fields, so missing values stay null.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 一类营养搭配的内容（视频或问答网页）
 */
public class NutritionListBean {

    private List<NutritionItem> list;

    public List<NutritionItem> getList() {
        return list;
    }

    public static class NutritionItem {

        private String id;
        private String title;
        private String hits;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getHits() {
            return hits;
        }

        public String getUrl() {
            return url;
        }
    }
}
