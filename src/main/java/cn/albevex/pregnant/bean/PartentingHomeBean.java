/*
 * Holds every block of a home screen as public fields with no getters, so callers read them
 * directly and can also write them. Several blocks reuse MMHomeBean types, either as field types
 * or as superclasses, so a change to those types changes this shape too; Feed adds week and XSX
 * adds url to what they inherit. Any block may be null when the reply omits it.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 育儿首页：宝宝这个年龄的各块内容（也供孕期首页的知识条目使用）。和孕期首页相同的块沿用 MMHomeBean 的类型
 */
public class PartentingHomeBean {

    public List<CareItem> knowledge;
    public List<Fourpalace> fourpalace;
    public MMHomeBean.Entrance entrance;
    public Food food;
    public Teach teach;
    public Advertise advertise;
    public List<Topic> mmqtopic;
    public MMHomeBean.Tsquan tsquan;
    public XSX xsx;
    public List<Baike> baike;
    /** 育儿提醒，type 1 亲子互动、2 疫苗、3 育儿贴士、4 身高体重 */
    public List<Remind> remind;

    /**
     * 一条知识：标题、简介、关键词；type 和 id 用来打开它的文章，育儿首页打开 url
     */
    public static class CareItem {
        public String text_title;
        public String title;
        public String intro;
        public String keyword;
        /**
         * type and id are ints, so both read 0 when the reply omits them; url is a separate
         * string.
         */
        public int type;
        public int id;
        public String url;
    }

    /**
     * These empty subclasses add nothing to their MMHomeBean parents; they only give this class
     * its own nested names for them.
     */
    public static class Fourpalace extends MMHomeBean.Fourpalace {
    }

    public static class Baike extends MMHomeBean.Baike {
    }

    public static class XSX extends MMHomeBean.XSX {
        public String url;
    }

    public static class Topic {
        public String subject;
        public String name;
        public String avatar;
        public String url;
    }

    /**
     * 本周早教：标题、内容（HTML）和图
     */
    public static class Teach {
        public String title;
        public String content;
        public String pic;
    }

    /**
     * 吃什么（eat）和本周喂养（feed，week 为宝宝第几周）
     */
    public static class Food {
        public MMHomeBean.Eat eat;
        public Feed feed;
    }

    public static class Feed extends MMHomeBean.Eat {
        public String week;
    }

    /**
     * Reuses Topic for a single promoted topic, next to a list of AdBean banners.
     */
    public static class Advertise {
        public Topic mmqtopic;
        public List<AdBean> activitybanner;
    }

    public static class Remind {
        /**
         * An int, so it reads 0 when absent, which matches none of the documented types.
         */
        public int type;
        public String title;
        public String content;
    }
}
