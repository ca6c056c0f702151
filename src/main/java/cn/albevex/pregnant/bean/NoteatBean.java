/*
 * Holds a named group of grid items. Each item carries both name and title and both info_url and
 * url, so one shape can serve lists that fill different fields, and the fields a list doesn't use
 * are null. Only the item type is Serializable, so single items, not the whole group, can be
 * passed by Java serialization.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 能不能吃 / 能不能做 的分类，或逛吧的条目：一个名字和一组格子
 */
public class NoteatBean {

    private String name;
    private List<NoteatBeanItem> list;

    public String getName() {
        return name;
    }

    public List<NoteatBeanItem> getList() {
        return list;
    }

    public static class NoteatBeanItem implements Serializable {
        private String id;
        private String name;
        private String title;
        private String icon;
        private String info_url;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getInfo_url() {
            return info_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
