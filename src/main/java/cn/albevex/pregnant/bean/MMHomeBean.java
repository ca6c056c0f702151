/*
 * Holds one day of the pregnancy home page in public fields that are read directly. Each nested
 * class mirrors one block of the reply, and a block missing from the reply stays null. Most blocks
 * are flat text-and-link records; Koalad, Entrance, Advertise and Food nest one level further.
 * knowledge reuses the care item type of the parenting home bean.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 孕期首页某一天的数据（HOME_INDEX 按 blocks 返回的各块；旧首页 PREGNANCY_HOME 返回 baby、content、talk）
 */
public class MMHomeBean {

    public Baby baby;
    public Change change;
    /** 页面不显示的块，原样保留 */
    public Object focus;
    public List<Topic> mmqtopic;
    public Propose propose;
    /** 胎教音乐的说明 */
    public String tingting;
    /** 页面不显示的块，原样保留 */
    public Object mmq;
    public List<Baike> baike;
    public Koalad koalad;
    public Mmqshow mmqshownew;
    public XSX xsx;
    public List<Fourpalace> fourpalace;
    public Tsquan tsquan;
    public Mamasee mamasee;
    /** 好消息：首页顶部的一行字 */
    public String goodnews;
    public Entrance entrance;
    /** 0 是本周必知，1 是温馨提示 */
    public List<Remind> remind;
    public Advertise advertise;
    public List<PartentingHomeBean.CareItem> knowledge;
    public Food food;
    public List<Content> content;
    public List<Talk> talk;

    /**
     * The baby's state for the day: description, weight and height, a small image, and a video
     * with its title.
     */
    public static class Baby {
        public String id;
        /**
         * days is a string and must be parsed before any arithmetic.
         */
        public String days;
        public String img_small_url;
        public String bb_desc;
        public String bb_weight;
        public String bb_height;
        public String video_url;
        public String video_title;
    }

    public static class Change {
        public String content;
        public String keyword;
    }

    /**
     * 推荐：页面只看它有没有
     */
    public static class Propose {
    }

    public static class Topic {
        public String subject;
        public String name;
        public String icon;
        public String url;
    }

    public static class Baike {
        public String title;
        public String url;
        public String icon;
    }

    public static class Koalad {
        /**
         * The block holds its reminder one level down, in koalad_remind.
         */
        public KoaladRemind koalad_remind;
    }

    public static class KoaladRemind {
        public String title;
        public String url;
        public String img_url;
    }

    public static class Mmqshow {
        public String title;
    }

    public static class XSX {
        public String title;
        public String icon;
    }

    /**
     * One entry of the fourpalace list: a title, an icon and the link it opens.
     */
    public static class Fourpalace {
        public String title;
        public String icon;
        public String link;
    }

    public static class Tsquan {
        public String icon;
        public String forum_name;
        public String description;
        /**
         * The thread count is kept as a string.
         */
        public String today_threads;
        public String forum_url;
    }

    /**
     * A featured item: id, exposure link, thumbnail, title, view count, icon and tag.
     */
    public static class Mamasee {
        public String id;
        public String exposureLink;
        public String thumb;
        public String title;
        public String view;
        public String icon;
        public String tag;
    }

    public static class Entrance {
        public Expert expert;
        public Ask ask;
    }

    public static class Expert {
        public String content;
        public String title;
        public String name;
        public String user_title;
        /** 专家答疑的起止时间（秒），end_time 为 0 表示没有 */
        public long start_time;
        /**
         * The times are in seconds, so they must be multiplied by 1000 before comparing with
         * System.currentTimeMillis(): 1700 seconds is 1,700,000 ms.
         */
        public long end_time;
        public String icon;
    }

    public static class Ask {
        public String content;
    }

    public static class Remind {
        /**
         * The group's titles as an array, in the order sent.
         */
        public String[] arr_title;
    }

    public static class Advertise {
        /**
         * Reuses Topic for the circle topic and AdBean for the banners.
         */
        public Topic mmqtopic;
        public List<AdBean> activitybanner;
    }

    public static class Food {
        public Eat eat;
    }

    public static class Eat {
        public String title;
        public String pic;
        public String intro;
        public String url;
    }

    /**
     * 专家点评：有图显示图，没有图显示 idea（点开 idea_url）
     */
    public static class Content {
        public String title;
        public String content;
        public String pic;
        public String idea;
        public String idea_url;
    }

    /**
     * 热门话题：一个帖子
     */
    public static class Talk {
        public String title;
        /**
         * tid identifies the post.
         */
        public String tid;
    }
}
