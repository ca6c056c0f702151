/*
 * One album folder with its path, display name and list of images.
 */
package cn.albevex.pregnant.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册的一个文件夹：路径、名字和其中的图片（新的在前）
 */
public class Bucket {

    private String path;
    private String name;
    /**
     * Final and created empty, so getImages never returns null and callers add to this same list.
     * The newest-first order depends on the order in which they add.
     */
    private final List<Images> images = new ArrayList<Images>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Images> getImages() {
        return images;
    }
}
