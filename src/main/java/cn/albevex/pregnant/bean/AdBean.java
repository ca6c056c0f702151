/*
 * Holds one ad-slot reply. Each endpoint fills only its own fields, so the fields of the other
 * endpoints stay null, or 0 for status.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 广告位的广告。三种接口各用其中一部分：首页横幅（id、图片、链接），
 * 课堂（data：图片、曝光监测和点击链接），清单顶部（status 和 body.data：图片、分享链接和 id）。
 */
public class AdBean {

    private String id;
    private List<String> images;
    private String click_link;
    private List<Data> data;
    /**
     * status is a primitive int, so it reads 0 when the reply leaves it out.
     */
    private int status;
    private Body body;

    public String getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public String getClickLink() {
        return click_link;
    }

    public List<Data> getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public Body getBody() {
        return body;
    }

    /**
     * One classroom ad: its picture, its impression tracking value and the link opened on a tap.
     */
    public static class Data {
        private Pic pic;
        private Tracking tracking;
        private String link;

        public String getLink() {
            return link;
        }

        public Pic getPic() {
            return pic;
        }

        public Tracking getTracking() {
            return tracking;
        }
    }

    public static class Pic {
        private String src;

        public String getSrc() {
            return src;
        }
    }

    /**
     * Holds the impression value for one ad.
     */
    public static class Tracking {
        private String impression;

        public String getImpression() {
            return impression;
        }
    }

    public static class Body {
        /**
         * The list-top ads; this field is public and read directly, with no getter.
         */
        public List<Ad> data;
    }

    /**
     * One list-top ad: its picture plus the share link and id that go with it.
     */
    public static class Ad {
        private String pic;
        private String share_url;
        private String share_id;

        public String getPic() {
            return pic;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_id() {
            return share_id;
        }
    }
}
