/*
 * Reply for the baby image screen: one picture, an animation address, and hotspots whose pixel
 * positions on the source image are kept as strings.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 宝宝影像：一张图（img_url）、图上的热点和一段动画（video_url）
 */
public class BabyImageBean {

    private String img_url;
    private String video_url;
    private List<Points> points;

    public String getImg_url() {
        return img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public List<Points> getPoints() {
        return points;
    }

    /**
     * 一个热点：在原图上的位置（像素）和点开时的说明
     */
    public static class Points {
        /**
         * These are strings and must be parsed before scaling to the screen: point_x "300" on a
         * 600px-wide image is half way across.
         */
        private String point_x;
        private String point_y;
        private String message;
        /** 换算到屏幕上的位置，由页面填写 */
        public transient float screenX;
        /**
         * transient keeps both screen fields out of serialization; they read 0 until the screen
         * sets them.
         */
        public transient float screenY;

        public String getPoint_x() {
            return point_x;
        }

        public String getPoint_y() {
            return point_y;
        }

        public String getMessage() {
            return message;
        }
    }
}
