/*
 * Read-only search result list. Each item is an id, a title and a page URL, all strings; no field
 * tells food, matters and goods apart.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 搜索结果：食物、事项或商品，各有 id、标题和页面地址
 */
public class SearchBean {

    private List<SearchBeanItem> list;

    public List<SearchBeanItem> getList() {
        return list;
    }

    public static class SearchBeanItem {
        private String id;
        private String title;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
