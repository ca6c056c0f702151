/*
 * Holds a page of topic items. The outer class is not Serializable but Topic is, so a single item
 * can be passed by Java serialization while the whole page cannot.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 非买不可的专题：一页商品，每件有标题、图、网页、收藏人数，以及当前用户是否已收藏（is_love 为 1）
 */
public class MustBuyTopicBean {

    private List<Topic> list;

    public List<Topic> getList() {
        return list;
    }

    public static class Topic implements Serializable {

        private String id;
        private String title;
        private String pic;
        private String url;
        private String like_num;
        /**
         * An int, unlike like_num, so it can be tested without parsing. It reads 0 when the field
         * is absent, the same value an explicit 0 gives.
         */
        private int is_love;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public String getLike_num() {
            return like_num;
        }

        public int getIs_love() {
            return is_love;
        }
    }
}
