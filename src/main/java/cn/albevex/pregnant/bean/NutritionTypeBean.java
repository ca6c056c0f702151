/*
 * Holds a list of id and title pairs. Items come either from a reply or from the constructor.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 营养搭配的分类，每类一页
 */
public class NutritionTypeBean {

    private List<NutritionTypeItem> list;

    public List<NutritionTypeItem> getList() {
        return list;
    }

    public static class NutritionTypeItem {

        private String id;
        private String title;

        /**
         * Builds a category by hand beside those read from a reply, storing both values as given
         * without checking them.
         */
        public NutritionTypeItem(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
