/*
 * Holds one article's content plus a title, description and URL for sharing, read through getters
 * only. Unlike most beans here it is not Serializable, so it cannot be passed by Java
 * serialization as it stands.
 */
package cn.albevex.pregnant.bean;

/**
 * 准妈大课堂的一篇（或一天的）文章：网页内容和分享信息
 */
public class MmKnowledgeBean {

    private String content;
    private String mshareTitle;
    private String mshareDesc;
    private String mshareUrl;

    public String getContent() {
        return content;
    }

    public String getMshareTitle() {
        return mshareTitle;
    }

    public String getMshareDesc() {
        return mshareDesc;
    }

    public String getMshareUrl() {
        return mshareUrl;
    }
}
