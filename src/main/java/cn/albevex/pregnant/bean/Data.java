/*
 * One pregnancy record entry: its id, text, mode, comma-joined event tags and attached pictures.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条孕记的内容：文字、记录事件标签（逗号分隔）和图片
 */
public class Data implements Serializable {

    private String id;
    private String content;
    private String mode;
    /**
     * A single string; splitting it on commas gives the tags, so "a,b" yields two tags.
     */
    private String tags;
    private List<AttachmentBean> attachment;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getMode() {
        return mode;
    }

    public String getTags() {
        return tags;
    }

    public List<AttachmentBean> getAttachment() {
        return attachment;
    }
}
