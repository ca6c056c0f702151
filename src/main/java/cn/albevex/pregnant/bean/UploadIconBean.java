/*
 * Read-only avatar upload result holding the new image URL string.
 */
package cn.albevex.pregnant.bean;

/**
 * 上传头像的返回：新头像的地址
 */
public class UploadIconBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
