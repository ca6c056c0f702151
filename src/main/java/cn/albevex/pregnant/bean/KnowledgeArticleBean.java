/*
 * One day's lesson of the mother's class: title, HTML body, picture, extra sections, a
 * further-reading link and a completion count.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 妈妈课堂当天的一课：标题、HTML 正文、配图、附加段落、延伸阅读链接，以及完成的人数
 */
public class KnowledgeArticleBean {

    private String title;
    private String content;
    private String pic;
    private List<Section> include;
    private Extension ext;
    /**
     * An int that reads 0 when the reply leaves it out. setComplete lets the count change on this
     * object without fetching the lesson again.
     */
    private int complete;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public List<Section> getInclude() {
        return include;
    }

    public Extension getExt() {
        return ext;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    /**
     * 一段：标题和 HTML 内容
     */
    public static class Section {
        /**
         * Like the main body, a section's content is HTML.
         */
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * 延伸阅读：标题和网页地址
     */
    public static class Extension {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
