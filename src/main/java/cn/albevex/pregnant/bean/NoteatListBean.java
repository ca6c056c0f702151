/*
 * Holds one page of list items. Items normally arrive with all five fields, but the constructor
 * also lets code build one by hand.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 一个分类或一个关键词下的食物 / 事项，一页
 */
public class NoteatListBean {

    private List<NoteatListBeanItem> list;

    public List<NoteatListBeanItem> getList() {
        return list;
    }

    public static class NoteatListBeanItem {
        private String id;
        private String title;
        private String icon;
        private String summary;
        private String url;

        /**
         * Sets only id, title and url and leaves icon and summary null, so any code that shows
         * such an item must tolerate both being null.
         */
        public NoteatListBeanItem(String id, String title, String url) {
            this.id = id;
            this.title = title;
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getSummary() {
            return summary;
        }

        public String getUrl() {
            return url;
        }
    }
}
