/*
 * Read-only checklist of items to pack for the birth: a status int, then categories that each hold
 * a list of Nodes items. Category and Nodes are Serializable but the outer bean is not, so a
 * category can be serialized alone but the whole reply cannot.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 待产包清单：status 为 1 时 list 是各个分类和分类下的物品
 */
public class ShoppingListBean {

    /**
     * Check this before reading list; the list is meaningful only when status is 1.
     */
    private int status;
    private List<Category> list;

    public int getStatus() {
        return status;
    }

    public List<Category> getList() {
        return list;
    }

    public static class Category implements Serializable {
        /**
         * Category ids are ints while item ids are strings, so convert before using both in one
         * key.
         */
        private int id;
        private String title;
        private List<Nodes> nodes;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<Nodes> getNodes() {
            return nodes;
        }

        /**
         * 一件物品：type "user" 是用户自己加的（可以删），status 1 是已买
         */
        public static class Nodes implements Serializable {
            private String id;
            private String title;
            private String num_unit;
            private String content;
            /**
             * Only "user" marks a deletable item; compare with equals, since the value is a
             * string.
             */
            private String type;
            /**
             * An int, unlike SwitchBean's status: 1 means bought, and anything else, including the
             * default 0, means not bought.
             */
            private int status;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getNum_unit() {
                return num_unit;
            }

            public String getContent() {
                return content;
            }

            public String getType() {
                return type;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
