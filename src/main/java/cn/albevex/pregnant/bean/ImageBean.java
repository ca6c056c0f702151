/*
 * Outer holder of the album picture type. ImageBeanItem holds one file path, and Images extends it
 * to make it serializable.
 */
package cn.albevex.pregnant.bean;

/**
 * 相册里的图片
 */
public class ImageBean {

    /**
     * One picture of the album: the file it is.
     */
    public static class ImageBeanItem {

        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
