/*
 * Read-only vaccine article split into Section objects, each a title with HTML content, plus an
 * int count of babies that completed the vaccine. Only complete has a setter, so that count can be
 * updated locally.
 */
package cn.albevex.pregnant.bean;

/**
 * 疫苗详情：名称和各段说明（简介、预防、接种对象、流程、注意事项），以及完成接种的宝宝数
 */
public class VaccineArticleBean {

    /**
     * The name is also a Section, so its text is read through getTitle or getContent.
     */
    private Section name;
    private Section intro;
    private Section prevent;
    private Section who;
    private Section process;
    private Section attention;
    private int complete;

    public Section getName() {
        return name;
    }

    public Section getIntro() {
        return intro;
    }

    public Section getPrevent() {
        return prevent;
    }

    public Section getWho() {
        return who;
    }

    public Section getProcess() {
        return process;
    }

    public Section getAttention() {
        return attention;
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
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        /**
         * HTML markup, so it needs HTML-aware rendering before display.
         */
        public String getContent() {
            return content;
        }
    }
}
