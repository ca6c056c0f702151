/*
 * Mutable holder for what gets shared: title, description and URL. Each has a getter and setter
 * with no checks, so any of them may be null until set.
 */
package cn.albevex.pregnant.bean;

/**
 * 分享的内容：标题、说明和链接
 */
public class Share {

    private String mshareTitle;
    private String mshareDesc;
    private String mshareUrl;

    public String getMshareTitle() {
        return mshareTitle;
    }

    public void setMshareTitle(String mshareTitle) {
        this.mshareTitle = mshareTitle;
    }

    public String getMshareDesc() {
        return mshareDesc;
    }

    public void setMshareDesc(String mshareDesc) {
        this.mshareDesc = mshareDesc;
    }

    public String getMshareUrl() {
        return mshareUrl;
    }

    public void setMshareUrl(String mshareUrl) {
        this.mshareUrl = mshareUrl;
    }
}
